package atam.sahin.resimeslestirme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * No menu item registers ID_BIOGRAPHY, so nothing opens this screen; it only records itself.
 */
public class BiographyMainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainActivity.activeFragment = "BiographyMainFragment";
		((MainActivity) getActivity()).enableBackImages();
		return null;
	}
}
