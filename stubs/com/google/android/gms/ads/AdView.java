/*
 * Stand-in for the ads service's banner view: Google's mobile ads SDK is not served here and no
 * ad server can be reached. It is an empty View; loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
