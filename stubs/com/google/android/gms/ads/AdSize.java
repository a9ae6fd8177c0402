// Stand-in for the ad service (Google Mobile Ads): nothing is loaded or shown, no network.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
