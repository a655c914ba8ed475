package com.dalrodex.ads;

/**
 * Provider-side interstitial callbacks. Caching events carry no instance id or kind;
 * onInterstitialHidden reports whether the user skipped.
 */
public interface InterstitialListener {
	void onInterstitialCachingComplete(InterstitialProvider provider);
	void onInterstitialCachingFailed(InterstitialProvider provider, CacheFailureReason failureReason);
	void onInterstitialShown(InterstitialProvider provider, String providerInstanceId, InterstitialAdEventListener.Kind kind);
	void onInterstitialClicked(InterstitialProvider provider, String providerInstanceId, InterstitialAdEventListener.Kind kind);
	void onInterstitialDisplayFailed(InterstitialProvider provider, String providerInstanceId, InterstitialAdEventListener.Kind kind);
	void onInterstitialHidden(InterstitialProvider provider, InterstitialAdEventListener.Kind kind, boolean wasSkipped);
}
