// Stand-in for Google's ads service (its SDK is not served here): no ad ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Always false, unlike the SDK.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
