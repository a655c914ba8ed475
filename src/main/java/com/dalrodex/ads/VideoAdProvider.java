package com.dalrodex.ads;

/**
 * A provider of non incentivised video ads. Results of caching and showing come back through the
 * VideoAdListener set with setListener.
 */
public interface VideoAdProvider extends BaseAdProvider {
	void setListener(VideoAdListener listener);
	void cacheVideoAd();
	boolean hasCachedVideoAd();
	/**
	 * @return true if the video started
	 */
	boolean showVideoAd(String placement);
	/**
	 * The count of consecutive caching failures, kept on the provider and set by the AdManager.
	 */
	int getVideoCacheFailCount();
	void setVideoCacheFailCount(int failCount);
}
