/*
 * Serves both plain and incentivised video through the static VunglePub API. The caching methods
 * fetch nothing; they check whether VunglePub has a video and report success or a reason at once
 * to the matching listener. The show methods record the placement and kind before calling
 * VunglePub, and the single VunglePub event listener installed by setListener(VideoAdListener)
 * uses that record to send the view result to the plain or the incentivised listener. That
 * setListener must be called before any video is shown, because only it registers with VunglePub;
 * the incentivised listener is optional, and its events are dropped while it is null.
 */
package com.dalrodex.ads.adapters;

import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.IncentivisedVideoAdListener;
import com.dalrodex.ads.IncentivisedVideoAdProvider;
import com.dalrodex.ads.VideoAdEventListener;
import com.dalrodex.ads.VideoAdListener;
import com.dalrodex.ads.VideoAdProvider;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;
import com.vungle.sdk.VunglePub;

/**
 * Vungle implementation of the VideoAd interface used by the Ads module
 *
 *
 */
public class VungleAdapter implements VideoAdProvider, IncentivisedVideoAdProvider {
    /**
     * Back-button settings are applied once, globally, in the constructor: off for plain videos
     * and on for incentivised ones.
     */
    private static final boolean ENABLE_BACK_BUTTON_WITH_NON_INCENTIVISED = false;
    private static final boolean ENABLE_BACK_BUTTON_WITH_INCENTIVISED = true;

    /**
     * Passed to displayIncentivizedAdvert for every incentivised video.
     */
    private static final boolean USE_CLOSE_BUTTON_WITH_INCENTIVISED_VIDEO = true;

    /**
     * Shared by both kinds of video; each show overwrites it, and the view callback reports it.
     */
    private String mLastVideoAdPlacement;
	private VideoAdListener mVideoAdListener;
    private IncentivisedVideoAdListener mIncentivisedVideoAdListener;
    private int mIncentivisedFailCount = 0;
    private int mVideoFailCount = 0;
    /**
     * Set by each show method before VunglePub is called, so the view callback knows which
     * listener to inform.
     */
    private VideoAdEventListener.Kind mLastDisplayedVideoAdType = VideoAdEventListener.Kind.NonIncentivised;

    /**
     * This provides support for the Vungle API, which deals with video ads and more.
     * It is a simple wrapper providing a part of the API as required by the Ads module.
     *
     *
     * @see VunglePub
     */
	public VungleAdapter() {

        // These are static VunglePub settings, so they affect the whole app and not just this
        // instance.
        VunglePub.setBackButtonEnabled(ENABLE_BACK_BUTTON_WITH_NON_INCENTIVISED);
        VunglePub.setIncentivizedBackButtonEnabled(ENABLE_BACK_BUTTON_WITH_INCENTIVISED);

	}

    @Override
    public void cacheVideoAd() {
        // Nothing is fetched here; this only reports whether VunglePub already has a video. When
        // none is available, the reason is NO_CONNECTION if the device is offline and UNKNOWN
        // otherwise.
        if (hasCachedVideoAd()) {
            mVideoAdListener.onVideoCachingCompleted(this);
        } else {
            CacheFailureReason cacheFailureReason;
            AndroidUtils.CONNECTION_TYPE connectionType = AndroidUtils.getConnectionType(AppContextHolder.getApplicationContext());
            if (connectionType == AndroidUtils.CONNECTION_TYPE.Offline) {
                cacheFailureReason = new CacheFailureReason(CacheFailureReason.NO_CONNECTION);
            } else{
                cacheFailureReason = new CacheFailureReason(CacheFailureReason.UNKNOWN);
            }

            mVideoAdListener.onVideoCachingFailed(this, cacheFailureReason);
        }
    }

    @Override
    public void cacheIncentivisedVideoAd() {
        // Because hasCachedIncentivisedVideoAd returns the same availability check, both caching
        // methods succeed or fail together.
        if (hasCachedIncentivisedVideoAd()) {
            mIncentivisedVideoAdListener.onIncentivisedVideoCachingCompleted(this);
        } else {
            CacheFailureReason cacheFailureReason;
            // Offline gives NO_CONNECTION; any other connection type, including one that merely
            // has no video, gives UNKNOWN.
            AndroidUtils.CONNECTION_TYPE connectionType = AndroidUtils.getConnectionType(AppContextHolder.getApplicationContext());
            if (connectionType == AndroidUtils.CONNECTION_TYPE.Offline) {
                cacheFailureReason = new CacheFailureReason(CacheFailureReason.NO_CONNECTION);
            } else{
                cacheFailureReason = new CacheFailureReason(CacheFailureReason.UNKNOWN);
            }

            mIncentivisedVideoAdListener.onIncentivisedVideoCachingFailed(this, cacheFailureReason);
        }
    }

    @Override
    public boolean showVideoAd(String placement) {
        mLastVideoAdPlacement = placement;
        // The kind is set before displaying so the view callback routes the result to the plain
        // listener.
        mLastDisplayedVideoAdType = VideoAdEventListener.Kind.NonIncentivised;
        boolean success = VunglePub.displayAdvert();
        if (!success) {
            // A failed display is reported to the listener and also returned to the caller.
            mVideoAdListener.onVideoShowFailed(this, placement);
        }

        return success;
    }

    @Override
    public boolean showIncentivisedVideoAd(String placement) {
        mLastVideoAdPlacement = placement;
        // The kind is set before displaying so the view callback routes the result to the
        // incentivised listener.
        mLastDisplayedVideoAdType = VideoAdEventListener.Kind.Incentivised;

        boolean success = VunglePub.displayIncentivizedAdvert(USE_CLOSE_BUTTON_WITH_INCENTIVISED_VIDEO);
        if (!success) {
            mIncentivisedVideoAdListener.onIncentivisedVideoShowFailed(this, placement);
        }

        return success;
    }

    @Override
	public void setListener(final VideoAdListener listener) {
		mVideoAdListener = listener;
		// VunglePub keeps one static event listener, so this handler serves both plain and
		// incentivised videos.
		VunglePub.setEventListener(new VunglePub.EventListener() {
			
			@Override
			public void onVungleView(double watchedSeconds, double totalAdSeconds) {
				if (L.isEnabled()) {
					L.i("Vungle video ad - Viewed: %.2f , Total Ad Length: %.2f", watchedSeconds, totalAdSeconds);
				}

				// a fully watched ad counts as completed, anything else as skipped
				if (watchedSeconds == totalAdSeconds) {
                    // The comparison is exact on doubles: watching 30.0 of a 30.0-second ad
                    // completes it, while 29.9 of 30.0 counts as skipped.
                    if (mLastDisplayedVideoAdType == VideoAdEventListener.Kind.NonIncentivised) {
                        mVideoAdListener.onVideoShowCompleted(VungleAdapter.this, mLastVideoAdPlacement);
                    } else {
                        // An incentivised result is dropped when no incentivised listener has been
                        // set.
                        if (mIncentivisedVideoAdListener != null) {
                            mIncentivisedVideoAdListener.onIncentivisedVideoShowCompleted(VungleAdapter.this, mLastVideoAdPlacement);
                        }
                    }
				} else {
                    if (mLastDisplayedVideoAdType == VideoAdEventListener.Kind.NonIncentivised) {
    					mVideoAdListener.onVideoShowSkipped(VungleAdapter.this, mLastVideoAdPlacement);
                    } else {
                        if (mIncentivisedVideoAdListener != null) {
                            mIncentivisedVideoAdListener.onIncentivisedVideoShowSkipped(VungleAdapter.this, mLastVideoAdPlacement);
                        }
                    }

                }
			}
			
			@Override
			public void onVungleAdStart() {
				if (L.isEnabled()) {
					L.d("Vungle video ad started");
				}
			}
			
			@Override
			public void onVungleAdEnd() {
				if (L.isEnabled()) {
					L.d("Vungle video ad ended");
				}
				
			}
		});
	}

    @Override
    public void setListener(IncentivisedVideoAdListener listener) {
        // Only stored; VunglePub events reach it through the handler registered by the other
        // setListener.
        mIncentivisedVideoAdListener = listener;
    }

    @Override
    public boolean hasCachedVideoAd() {
        // L.isEnabled() is passed through as the SDK's boolean argument, so it follows the app's
        // logging switch.
        return VunglePub.isVideoAvailable(L.isEnabled());
    }

    @Override
    public boolean hasCachedIncentivisedVideoAd() {
        // Plain and incentivised videos share one availability check in VunglePub.
        return hasCachedVideoAd();
    }

    @Override
	public String getId() {
		return "Vungle";
	}

    @Override
    public int getVideoCacheFailCount() {
        // Plain and incentivised failure counts are kept apart; this adapter only stores them for
        // its caller.
        return mVideoFailCount;
    }

    @Override
    public void setVideoCacheFailCount(int failCount) {
        mVideoFailCount = failCount;
    }

    @Override
    public int getIncentivisedVideoCacheFailCount() {
        return mIncentivisedFailCount;
    }

    @Override
    public void setIncentivisedVideoCacheFailCount(int failCount) {
        mIncentivisedFailCount = failCount;
    }
}
