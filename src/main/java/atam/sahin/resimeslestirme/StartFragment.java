/*
 * Shows three buttons: the chosen category or a prompt, the chosen size or a prompt, and Start.
 * The first two open chooser screens that write MainActivity fields and pop back, so this view is
 * rebuilt and shows the picks. Start refuses with a toast until both picks are set. Otherwise it
 * copies the size into currentGameSize, switches to the game bar and opens the game.
 */
package atam.sahin.resimeslestirme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Shows the chosen category and size, opens their screens, and starts the game.
 */
public class StartFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "StartFragment";
		((MainActivity) getActivity()).enableBackImages();
		return ApplicationUtility.createButtonList(getActivity(), new String[] {
				MainActivity.categoryName.equals("") ? getString(R.string.choose_category)
						: MainActivity.localizedCategoryName,
				MainActivity.gameSize.equals("") ? getString(R.string.choose_size)
						: MainActivity.gameSize, getString(R.string.start) }, this);
	}

	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) getActivity();
		int pos = (Integer) view.getTag();
		if (pos == 0) {
			activity.inflateCategoryFragment();
		} else if (pos == 1) {
			activity.inflateGameSizeFragment();
		} else if (MainActivity.categoryName.equals("") || MainActivity.gameSize.equals("")) {
			Toast.makeText(activity, R.string.choose_first, Toast.LENGTH_SHORT).show();
		} else {
			// deal reads currentGameSize, which the challenge sets for itself, so a picked size
			// must be copied here.
			MainActivity.currentGameSize = MainActivity.gameSize;
			activity.createCustomActionBarGame();
			activity.setClickListener();
			activity.inflateGameFragment();
		}
	}
}
