package com.dalrodex.ads;

/**
 * Provider-side incentivised video callbacks. Show events carry the placement the video was
 * requested for.
 */
public interface IncentivisedVideoAdListener {
	void onIncentivisedVideoShowCompleted(IncentivisedVideoAdProvider sender, String placement);
	void onIncentivisedVideoShowSkipped(IncentivisedVideoAdProvider sender, String placement);
	void onIncentivisedVideoShowFailed(IncentivisedVideoAdProvider sender, String placement);
	void onIncentivisedVideoCachingCompleted(IncentivisedVideoAdProvider sender);
	void onIncentivisedVideoCachingFailed(IncentivisedVideoAdProvider sender, CacheFailureReason reason);
	void onIncentivisedVideoClicked(IncentivisedVideoAdProvider sender, String placement);
}
