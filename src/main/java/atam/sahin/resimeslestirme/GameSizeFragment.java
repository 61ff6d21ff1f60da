/*
 * Lists the game_sizes strings as buttons. A click stores the button text, such as 3x4, in
 * MainActivity.gameSize and pops back.
 */
package atam.sahin.resimeslestirme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A button for each game size, columns x rows; a pick goes back to StartFragment.
 */
public class GameSizeFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "GameSizeFragment";
		((MainActivity) getActivity()).enableBackImages();
		return ApplicationUtility.createButtonList(getActivity(), getResources()
				.getStringArray(R.array.game_sizes), this);
	}

	@Override
	public void onClick(View view) {
		// The text itself is stored because GameFragment.deal later splits it at x into columns
		// and rows.
		MainActivity.gameSize = ((Button) view).getText().toString();
		getFragmentManager().popBackStack();
	}
}
