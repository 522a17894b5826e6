/*
 * Stand-in for the ads service's listener: Google's mobile ads SDK is not served here. The
 * stand-ins never load an ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
