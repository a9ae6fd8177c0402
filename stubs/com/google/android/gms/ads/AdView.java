// Stand-in for the ad service (Google Mobile Ads): nothing is loaded or shown, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// An empty banner
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0); // nothing is loaded, so the banner takes no room
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
