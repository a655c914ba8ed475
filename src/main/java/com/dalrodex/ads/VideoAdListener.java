package com.dalrodex.ads;

/**
 * Provider-side non incentivised video callbacks. Show events carry the placement the video was
 * requested for.
 */
public interface VideoAdListener {
	void onVideoShowCompleted(VideoAdProvider sender, String placement);
	void onVideoShowSkipped(VideoAdProvider sender, String placement);
	void onVideoShowFailed(VideoAdProvider sender, String placement);
	void onVideoCachingCompleted(VideoAdProvider sender);
	void onVideoCachingFailed(VideoAdProvider sender, CacheFailureReason reason);
	void onVideoClicked(VideoAdProvider sender, String placement);
}
