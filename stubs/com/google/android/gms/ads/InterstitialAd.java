// Stand-in for the ad network's full-screen ad: no ad network exists here, so no ad ever loads
// and isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener adListener) {
	}
}
