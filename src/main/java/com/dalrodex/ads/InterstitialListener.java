package com.dalrodex.ads;

/**
 * Provider-side interstitial callbacks. Caching events carry no placement or kind;
 * onInterstitialHidden reports whether the user clicked.
 */
public interface InterstitialListener {
	void onInterstitialCachingComplete(InterstitialProvider provider);
	void onInterstitialCachingFailed(InterstitialProvider provider, CacheFailureReason failureReason);
	void onInterstitialShown(InterstitialProvider provider, String placement, InterstitialAdEventListener.Kind kind);
	void onInterstitialClicked(InterstitialProvider provider, String placement, InterstitialAdEventListener.Kind kind);
	void onInterstitialDisplayFailed(InterstitialProvider provider, String placement, InterstitialAdEventListener.Kind kind);
	void onInterstitialHidden(InterstitialProvider provider, InterstitialAdEventListener.Kind kind, boolean wasClicked);
}
