/*
 * Gives interstitial providers a shared base: a listener that starts as an empty default, plus a
 * cache-failure counter that callers read and write.
 */
package com.dalrodex.ads.adapters;

import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.InterstitialAdEventListener;
import com.dalrodex.ads.InterstitialListener;
import com.dalrodex.ads.InterstitialProvider;

public abstract class AbstractInterstitialProvider implements InterstitialProvider {
	private int mFailCount = 0;
	/**
	 * Subclasses call mListener without a null check, so events raised before setListener runs
	 * reach these empty methods and are dropped rather than failing.
	 */
	protected InterstitialListener mListener = new InterstitialListener() {

		@Override
		public void onInterstitialCachingComplete(final InterstitialProvider sender) {}

		@Override
		public void onInterstitialCachingFailed(final InterstitialProvider sender, final CacheFailureReason reason) {}

		@Override
		public void onInterstitialShown(final InterstitialProvider sender, final String placement, final InterstitialAdEventListener.Kind kind) {}


		@Override
		public void onInterstitialHidden(final InterstitialProvider sender, final InterstitialAdEventListener.Kind kind, boolean wasClicked) {}

		@Override
		public void onInterstitialClicked(final InterstitialProvider sender, final String placement, final InterstitialAdEventListener.Kind kind) {}

		@Override
		public void onInterstitialDisplayFailed(final InterstitialProvider sender,
                                                final String placement, final InterstitialAdEventListener.Kind kind) {}
	};

	@Override
	public void setListener(final InterstitialListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getInterstitialCacheFailCount() {
		// The counter is only stored here, and nothing in this class changes it, so any counting
		// of failures is done by whoever calls setInterstitialCacheFailCount.
		return mFailCount;
	}

	@Override
	public void setInterstitialCacheFailCount(final int failCount) {
		this.mFailCount = failCount;
	}

}
