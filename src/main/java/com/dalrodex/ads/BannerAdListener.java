package com.dalrodex.ads;

/**
 * Provider-side banner callbacks. A click carries the placement of the banner shown.
 */
public interface BannerAdListener {
	void onBannerAdCachingComplete(BannerProvider sender);
	void onBannerAdCachingFailed(BannerProvider sender, CacheFailureReason reason);
	void onBannerAdClicked(BannerProvider sender, String placement);
}
