/*
 * Wraps an MMInterstitial so it can serve as a non-overlay interstitial provider, running fetch
 * and display on the Activity's UI thread. Whether an ad is ready is tracked locally in a flag
 * that the request listener installed by setListener updates: completion sets it, failure sets it
 * only for error code 17, and an overlay launch clears it. setListener must be called before
 * caching or showing, since it stores the listener used for display failures and is the only place
 * the SDK callbacks are registered. Every event reports the NonOverlay kind.
 */
package com.dalrodex.ads.adapters;

import android.app.Activity;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.RequestListener;
import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.InterstitialAdEventListener;
import com.dalrodex.ads.InterstitialListener;
import com.dalrodex.utils.L;

public class MillennialMediaInterstitialAdapter extends AbstractInterstitialProvider {
    private MMInterstitial mInterstitial;
    private Activity mActivity;
    /**
     * hasCachedInterstitial returns this flag rather than asking the SDK, so it reflects the most
     * recent request or overlay callback.
     */
    private boolean hasCached = false;
    private String mLastInterstitialPlacement;
    /**
     * Never reassigned here, so every event carries NonOverlay.
     */
    private InterstitialAdEventListener.Kind mLastRequestedInterstitialType = InterstitialAdEventListener.Kind.NonOverlay;
    private static final String mId = "MillennialMedia";

    public MillennialMediaInterstitialAdapter(Activity activity, MMInterstitial mmInterstitial) {
        mActivity = activity;
        mInterstitial = mmInterstitial;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void showInterstitial(final String placement) {
        mLastInterstitialPlacement = placement;
        // The SDK call is posted to the UI thread, so this method returns before the ad is
        // displayed or fails.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mInterstitial.display(true);
                } catch (MMException e) {
                    if (L.isEnabled()) {
                        L.e(e, "%s - Failed to display interstitial", "Ads_Management");
                    }
                    // A display exception is reported as a display failure with the placement
                    // stored at the start of showInterstitial.
                    mListener.onInterstitialDisplayFailed(MillennialMediaInterstitialAdapter.this, mLastInterstitialPlacement, mLastRequestedInterstitialType);
                }
            }
        });

    }

    @Override
    public void cacheInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result of the fetch comes back only through the request listener registered
                // in setListener.
                mInterstitial.fetch();
            }
        });
    }

    @Override
    public boolean hasCachedInterstitial() {
        return hasCached;
    }

    @Override
    public void setListener(final InterstitialListener listener) {
        // Stored for display failures reported from showInterstitial; the SDK callbacks below use
        // the captured parameter instead.
        mListener = listener;
        mInterstitial.setListener(new RequestListener() {
            @Override
            public void requestFailed(MMAd mmAd, MMException e) {
                if (L.isEnabled()) {
                    L.e(e, "MillennialMedia interstitial request failed");
                }
                // error code 17 still leaves an interstitial available
                hasCached = (e.getCode() == 17);
                // The failure is still reported even when code 17 leaves an ad available; the
                // listener receives it as ALREADY_CACHED.
                listener.onInterstitialCachingFailed(MillennialMediaInterstitialAdapter.this, translateErrorCode(e.getCode()));
            }

            @Override
            public void requestCompleted(MMAd mmAd) {
                if (L.isEnabled()) {
                    L.d("%s - MillennialMedia interstitial request completed", "Ads_Management");
                }
                hasCached = true;
                listener.onInterstitialCachingComplete(MillennialMediaInterstitialAdapter.this);
            }

            // Maps MillennialMedia error codes to cache failure reasons
            private CacheFailureReason translateErrorCode(int errorCode) {
                // Codes 14, 20 and 22 map to NO_INVENTORY, 11 to NO_CONNECTION and 17 to
                // ALREADY_CACHED; any other code, such as 5, stays UNKNOWN.
                int cacheError = CacheFailureReason.UNKNOWN;
                switch (errorCode) {

                    case 17:
                        cacheError = CacheFailureReason.ALREADY_CACHED;
                        break;
                    case 14:
                    case 20:
                    case 22:
                        cacheError = CacheFailureReason.NO_INVENTORY;
                        break;
                    case 11:
                        cacheError = CacheFailureReason.NO_CONNECTION;
                        break;

                }

                return new CacheFailureReason(cacheError);
            }

            @Override
            public void onSingleTap(MMAd mmAd) {
            }

            @Override
            public void MMAdRequestIsCaching(MMAd mmAd) {
            }

            @Override
            public void MMAdOverlayLaunched(MMAd mmAd) {
                if (L.isEnabled()) {
                    L.d("%s - MillennialMedia overlay launched", "Ads_Management");
                }
                // Once an overlay launches, hasCachedInterstitial returns false until another
                // request completes or fails with code 17.
                hasCached = false;
                listener.onInterstitialShown(MillennialMediaInterstitialAdapter.this, mLastInterstitialPlacement, mLastRequestedInterstitialType);
            }

            @Override
            public void MMAdOverlayClosed(MMAd mmAd) {
                if (L.isEnabled()) {
                    L.d("%s - MillennialMedia overlay closed", "Ads_Management");
                }
                // Always passes false as the last argument, since no click callback here reports a
                // hide with true.
                listener.onInterstitialHidden(MillennialMediaInterstitialAdapter.this, mLastRequestedInterstitialType, false);

            }
        });
    }

    @Override
    public boolean supportsOverlay() {
        return false;
    }

    @Override
    public boolean supportsNonOverlay() {
        return true;
    }
}
