// Stand-in for the ad service (Google Mobile Ads): nothing is loaded or shown, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
