// Stand-in for the ad SDK's banner view (com.google.ads.AdView): the ad service is not rebuilt
// here, so this view only lets a layout inflate it and loads nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing here, unlike the SDK, which requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
