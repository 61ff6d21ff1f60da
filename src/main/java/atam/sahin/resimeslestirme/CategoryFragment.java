/*
 * Lists the localized category names as buttons. A click stores the matching internal category and
 * its shown name in MainActivity's static fields, then pops back to the previous screen.
 */
package atam.sahin.resimeslestirme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A button for each of MainActivity.categories; a pick goes back to StartFragment.
 */
public class CategoryFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "CategoryFragment";
		((MainActivity) getActivity()).enableBackImages();
		return ApplicationUtility.createButtonList(getActivity(), getResources()
				.getStringArray(R.array.category_names), this);
	}

	@Override
	public void onClick(View view) {
		// The button tag is its index in category_names, so that array and MainActivity.categories
		// must line up entry for entry.
		MainActivity.categoryName = MainActivity.categories[(Integer) view.getTag()];
		MainActivity.localizedCategoryName = ((Button) view).getText().toString();
		getFragmentManager().popBackStack();
	}
}
