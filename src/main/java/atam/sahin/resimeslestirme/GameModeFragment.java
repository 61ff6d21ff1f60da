package atam.sahin.resimeslestirme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home screen: Classic, Against the clock and Challenge.
 */
public class GameModeFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "GameModeFragment";
		MainActivity activity = (MainActivity) getActivity();
		// Home from a game comes here with the game bar still showing.
		if (MainActivity.activeActionBar == MainActivity.ActionBarType.GAME) {
			activity.createCustomActionBarMain();
			activity.setClickListener();
		}
		activity.disableBackImages();
		return ApplicationUtility.createButtonList(activity, getResources()
				.getStringArray(R.array.game_modes), this);
	}

	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) getActivity();
		int mode = (Integer) view.getTag();
		MainActivity.gameMode = new String[] { "classic", "time", "challenge" }[mode];
		MainActivity.gameTimeType = mode == 0 ? GameTimeType.NO_TIME
				: GameTimeType.TIME_LIMITED;
		if (mode < 2) {
			activity.inflateStartFragment();
		} else {
			// The challenge plays the mixed pictures at the size of its level; any higher
			// level keeps the last size.
			String[] sizes = getResources().getStringArray(R.array.game_sizes);
			MainActivity.categoryName = "mixed";
			MainActivity.currentGameSize = sizes[Math.min(MainActivity.challengeLevel,
					sizes.length) - 1];
			activity.createCustomActionBarGame();
			activity.setClickListener();
			activity.inflateGameFragment();
		}
	}
}
