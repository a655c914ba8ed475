package com.dalrodex.ads;

/**
 * A provider of interstitial ads. Results of caching and showing come back through the
 * InterstitialListener set with setListener.
 */
public interface InterstitialProvider extends BaseAdProvider {
	void setListener(InterstitialListener listener);
	void cacheInterstitial();
	boolean hasCachedInterstitial();
	void showInterstitial(String placement);
	boolean supportsOverlay();
	boolean supportsNonOverlay();
	/**
	 * The count of consecutive caching failures, kept on the provider and set by the AdManager.
	 */
	int getInterstitialCacheFailCount();
	void setInterstitialCacheFailCount(int failCount);
}
