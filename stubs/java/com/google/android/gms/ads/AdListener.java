/* Stand-in for Google Mobile Ads' AdListener: the load and display events of an AdView or an
 * InterstitialAd; each does nothing unless overridden (stubs/, not the real SDK). */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
