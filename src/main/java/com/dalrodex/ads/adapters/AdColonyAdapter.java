/*
 * Wraps the AdColony SDK to serve both plain and incentivised video ads, each from its own zone
 * id. Caching builds a fresh ad object for the zone and reports at once whether it is ready;
 * readiness that arrives later comes through a global availability listener registered in
 * setListener(VideoAdListener). Showing records the placement and kind, and one AdColony listener
 * shared by both ad types uses that record to route completion, skip or failure to the matching
 * listener. setListener(VideoAdListener) must run before showing, since it builds that shared
 * listener.
 */
package com.dalrodex.ads.adapters;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.IncentivisedVideoAdListener;
import com.dalrodex.ads.IncentivisedVideoAdProvider;
import com.dalrodex.ads.VideoAdEventListener;
import com.dalrodex.ads.VideoAdListener;
import com.dalrodex.ads.VideoAdProvider;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

public class AdColonyAdapter implements VideoAdProvider, IncentivisedVideoAdProvider {

	private String mAdColonyVideoZoneId;
	private String mAdColonyIncentivisedVideoZoneId;
	private VideoAdListener mVideoAdListener;
	private IncentivisedVideoAdListener mIncentivisedVideoAdListener;
	private AdColonyV4VCAd mIncentivisedVideoAd;
	private AdColonyVideoAd mVideoAd;
	private AdColonyAdListener mAdColonyAdListener;
	private int mIncentivisedFailCount = 0;
	private int mVideoFailCount = 0;
	private String mLastVideoAdPlacement;
	/**
	 * The shared finish callback reads this to choose between the plain and incentivised listener,
	 * so each show method sets it before calling show().
	 */
	private VideoAdEventListener.Kind mLastDisplayedVideoAdType = VideoAdEventListener.Kind.Incentivised;

	public AdColonyAdapter(final String adColonyVideoZoneId, final String adColonyIncentivisedVideoZoneId) {
		this.mAdColonyVideoZoneId = adColonyVideoZoneId;
		this.mAdColonyIncentivisedVideoZoneId = adColonyIncentivisedVideoZoneId;
	}

	@Override
	public void cacheVideoAd() {
		// Each call replaces the previous ad object, so readiness is checked on a new object for
		// this zone.
		mVideoAd = new AdColonyVideoAd(mAdColonyVideoZoneId);
		// hasCachedVideoAd reads mVideoAd without a null check, so it relies on this method having
		// run at least once.
		if (hasCachedVideoAd()) {
			mVideoAdListener.onVideoCachingCompleted(this);
		} else {
			final CacheFailureReason reason;
			// Offline gives NO_CONNECTION, the reason AdMobErrorTranslator uses for a network error.
			// Every other case gives UNKNOWN.
			if (AndroidUtils.getConnectionType(AppContextHolder.getApplicationContext()) == AndroidUtils.CONNECTION_TYPE.Offline) {
				reason = new CacheFailureReason(CacheFailureReason.NO_CONNECTION);
			} else {
				reason = new CacheFailureReason(CacheFailureReason.UNKNOWN);
			}
			mVideoAdListener.onVideoCachingFailed(this, reason);
		}
	}

	@Override
	public void cacheIncentivisedVideoAd() {
		mIncentivisedVideoAd = new AdColonyV4VCAd(mAdColonyIncentivisedVideoZoneId);
		if (hasCachedIncentivisedVideoAd()) {
			mIncentivisedVideoAdListener.onIncentivisedVideoCachingCompleted(this);
		} else {
			final CacheFailureReason reason;
			// Offline gives NO_CONNECTION and any other connection type gives UNKNOWN, as in
			// cacheVideoAd.
			if (AndroidUtils.getConnectionType(AppContextHolder.getApplicationContext()) == AndroidUtils.CONNECTION_TYPE.Offline) {
				reason = new CacheFailureReason(CacheFailureReason.NO_CONNECTION);
			} else {
				reason = new CacheFailureReason(CacheFailureReason.UNKNOWN);
			}
			mIncentivisedVideoAdListener.onIncentivisedVideoCachingFailed(this, reason);
		}
	}

	@Override
	public boolean showVideoAd(String placement) {
		// The placement and kind are recorded before the null check, so even a show that returns
		// false updates what the next finish callback reports.
		mLastVideoAdPlacement = placement;
		mLastDisplayedVideoAdType = VideoAdEventListener.Kind.NonIncentivised;
		boolean result = false;
		// This returns false only if cacheVideoAd has never run; readiness is not checked here.
		if (mVideoAd != null) {
			// This attaches the listener built in setListener(VideoAdListener); if that has not
			// run, the value passed is null.
			mVideoAd.withListener(mAdColonyAdListener).show();
			result = true;
		}
		return result;
	}

	@Override
	public boolean showIncentivisedVideoAd(String placement) {
		mLastVideoAdPlacement = placement;
		mLastDisplayedVideoAdType = VideoAdEventListener.Kind.Incentivised;
		boolean result = false;
		if (mIncentivisedVideoAd != null) {
			mIncentivisedVideoAd.withListener(mAdColonyAdListener).show();
			result = true;
		}
		return result;
	}

	@Override
	public void setListener(VideoAdListener listener) {
		this.mVideoAdListener = listener;
		// The listener is rebuilt on every call, and each later show attaches the newest one.
		mAdColonyAdListener = new AdColonyAdListener() {
			@Override
			public void onAdColonyAdStarted(final AdColonyAd ad) {
				if (L.isEnabled()) {
					L.i("AdColony video ad started");
				}
			}

			@Override
			public void onAdColonyAdAttemptFinished(final AdColonyAd ad) {
				if (L.isEnabled()) {
					L.i("AdColony video ad finished");
				}
				// For example, after showIncentivisedVideoAd("x") a skipped ad goes to
				// onIncentivisedVideoShowSkipped with "x". shown() is tested first, so it wins
				// over skipped or canceled, and an ad that is none of these counts as a failure.
				if (mLastDisplayedVideoAdType == VideoAdEventListener.Kind.NonIncentivised) {
					if (ad.shown()) {
						mVideoAdListener.onVideoShowCompleted(AdColonyAdapter.this, mLastVideoAdPlacement);
					} else if (ad.skipped() || ad.canceled()) {
						mVideoAdListener.onVideoShowSkipped(AdColonyAdapter.this, mLastVideoAdPlacement);
					} else {
						mVideoAdListener.onVideoShowFailed(AdColonyAdapter.this, mLastVideoAdPlacement);
					}
				} else {
					if (ad.shown()) {
						mIncentivisedVideoAdListener.onIncentivisedVideoShowCompleted(AdColonyAdapter.this, mLastVideoAdPlacement);
					} else if (ad.skipped() || ad.canceled()) {
						mIncentivisedVideoAdListener.onIncentivisedVideoShowSkipped(AdColonyAdapter.this, mLastVideoAdPlacement);
					} else {
						mIncentivisedVideoAdListener.onIncentivisedVideoShowFailed(AdColonyAdapter.this, mLastVideoAdPlacement);
					}
				}
			}
		};
		// Each call to this method registers one more availability listener with AdColony.
		AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
			@Override
			public void onAdColonyAdAvailabilityChange(final boolean available, final String zoneId) {
				// Only a zone becoming available is reported, and a zone becoming unavailable is
				// ignored. The null checks let this fire before either listener is set, and if
				// both zone ids are equal only the plain video listener hears it.
				if (available) {
					if (zoneId.equals(mAdColonyVideoZoneId) && mVideoAdListener != null) {
						mVideoAdListener.onVideoCachingCompleted(AdColonyAdapter.this);
					} else if (zoneId.equals(mAdColonyIncentivisedVideoZoneId) && mIncentivisedVideoAdListener != null) {
						mIncentivisedVideoAdListener.onIncentivisedVideoCachingCompleted(AdColonyAdapter.this);
					}
				}
			}
		});
	}

	@Override
	public void setListener(final IncentivisedVideoAdListener listener) {
		// This only stores the listener; incentivised outcomes arrive through the AdColony
		// listener built in setListener(VideoAdListener).
		this.mIncentivisedVideoAdListener = listener;
	}

	@Override
	public boolean hasCachedVideoAd() {
		// Precondition: cacheVideoAd must have run, since mVideoAd is read without a null check.
		return mVideoAd.isReady();
	}

	@Override
	public boolean hasCachedIncentivisedVideoAd() {
		return mIncentivisedVideoAd.isReady();
	}

	@Override
	public String getId() {
		return "AdColony";
	}

	@Override
	public int getVideoCacheFailCount() {
		// The counter is only stored here, and nothing in this class increments it.
		return mVideoFailCount;
	}

	@Override
	public void setVideoCacheFailCount(final int failCount) {
		this.mVideoFailCount = failCount;
	}

	@Override
	public int getIncentivisedVideoCacheFailCount() {
		return mIncentivisedFailCount;
	}

	@Override
	public void setIncentivisedVideoCacheFailCount(final int failCount) {
		this.mIncentivisedFailCount = failCount;
	}

}
