/*
 * Stand-in for the ads service's full-screen ad: Google's mobile ads SDK is not served here and
 * no ad server can be reached. Nothing is ever loaded, so isLoaded is false and show does nothing.
 */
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

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
