// Stand-in for the ad service (Google Mobile Ads): nothing is loaded or shown, no network.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
