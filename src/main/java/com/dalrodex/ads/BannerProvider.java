package com.dalrodex.ads;

/**
 * A provider of banner ads. Results of caching come back through the BannerAdListener set with
 * setListener.
 */
public interface BannerProvider extends BaseAdProvider {
	void setListener(BannerAdListener listener);
	boolean hasCachedBanner();
	void showBanner(String placement);
	void hideBanner();
	void cacheBanner();
	/**
	 * The count of consecutive caching failures, kept on the provider and set by the AdManager.
	 */
	int getBannerCacheFailCount();
	void setBannerCacheFailCount(int failCount);
	/**
	 * The placement of the last showBanner call, or null before any.
	 */
	String getLastBannerPlacement();
}
