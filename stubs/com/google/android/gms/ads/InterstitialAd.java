// Stand-in for the ad service's InterstitialAd (no ad service here): an ad that never finishes
// loading, so isLoaded() stays false and the app's own no-ad branches run.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * This shows nothing, unlike the real class, which displays a loaded ad.
	 */
	public void show() {
	}
}
