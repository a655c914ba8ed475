package com.dalrodex.ads;

/**
 * A provider of incentivised video ads. Results of caching and showing come back through the
 * IncentivisedVideoAdListener set with setListener.
 */
public interface IncentivisedVideoAdProvider extends BaseAdProvider {
	void setListener(IncentivisedVideoAdListener listener);
	void cacheIncentivisedVideoAd();
	boolean hasCachedIncentivisedVideoAd();
	/**
	 * @return true if the video started
	 */
	boolean showIncentivisedVideoAd(String placement);
	/**
	 * The count of consecutive caching failures, kept on the provider and set by the AdManager.
	 */
	int getIncentivisedVideoCacheFailCount();
	void setIncentivisedVideoCacheFailCount(int failCount);
}
