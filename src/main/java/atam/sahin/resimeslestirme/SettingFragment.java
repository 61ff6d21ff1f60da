/*
 * Builds a scrolling settings screen with a wipe-out check box on top and one button per language
 * below it. The language list is built once from two parallel resource arrays and cached in
 * MainActivity's static languageDetailList, so later visits reuse it. Checking the box saves the
 * choice through the activity, and clicking a language switches the locale and then rebuilds the
 * action bar and its menu.
 */
package atam.sahin.resimeslestirme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * The wipe-out check box and a button for each language.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "SettingFragment";
		final MainActivity activity = (MainActivity) getActivity();
		activity.enableBackImages();
		// The list is built only once. codes and names are read at the same index, so the names
		// array needs at least as many entries as the codes array.
		if (MainActivity.languageDetailList == null) {
			String[] codes = getResources().getStringArray(R.array.language_codes);
			String[] names = getResources().getStringArray(R.array.language_names);
			MainActivity.languageDetailList = new ArrayList<LanguageDetail>();
			for (int i = 0; i < codes.length; i++) {
				MainActivity.languageDetailList.add(new LanguageDetail(codes[i], names[i]));
			}
		}
		String[] languageNames = new String[MainActivity.languageDetailList.size()];
		for (int i = 0; i < languageNames.length; i++) {
			languageNames[i] = MainActivity.languageDetailList.get(i).name;
		}
		LinearLayout layout = ApplicationUtility.createButtonList(activity, languageNames, this);

		CheckBox wipeoutCheckBox = new CheckBox(activity);
		wipeoutCheckBox.setText(R.string.setting_wipeout);
		wipeoutCheckBox.setChecked(MainActivity.settingWipeout);
		wipeoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				activity.saveWipeout(isChecked);
			}
		});
		// Index 0 puts the check box above the language buttons, whose tags still count from 0 in
		// the order of languageDetailList.
		layout.addView(wipeoutCheckBox, 0);

		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);
		return scrollView;
	}

	/**
	 * Applies the picked language, then rebuilds the bar that is showing and the menu in it.
	 */
	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) getActivity();
		activity.changeLocale(MainActivity.languageDetailList.get((Integer) view.getTag()).code);
		if (MainActivity.activeActionBar == MainActivity.ActionBarType.GAME) {
			activity.createCustomActionBarGame();
		} else {
			activity.createCustomActionBarMain();
		}
		// The freshly built bar gets its click listeners here; the menu is then built again so its
		// items show in the new language.
		activity.setClickListener();
		activity.enableBackImages();
		activity.createMainQuickAction();
	}
}
