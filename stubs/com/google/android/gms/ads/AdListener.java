// Stand-in for Google's ads service (its SDK is not served here): never called, as no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
