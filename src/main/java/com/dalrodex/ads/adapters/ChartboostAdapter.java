/*
 * Adapts a Chartboost object to the Ads module's interstitial provider interface. Caching, showing
 * and cache checks go straight to the Chartboost object, while the nested delegate takes
 * Chartboost's callbacks and forwards the interstitial ones to an InterstitialListener, naming the
 * adapter given to it by setAdapter as the source. The two classes share state: showInterstitial
 * stores the placement that the delegate reads when reporting a click, and both read one
 * class-wide ad kind, which in this code is only assigned Overlay at its declaration. A listener
 * must be in place, through the adapter's setListener or the delegate's constructor, before
 * Chartboost fires interstitial callbacks, because the forwarding methods call it without a null
 * check. More-apps callbacks are only logged, and the delegate declines to request or display
 * more-apps content.
 */
package com.dalrodex.ads.adapters;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.InterstitialAdEventListener;
import com.dalrodex.ads.InterstitialListener;
import com.dalrodex.ads.InterstitialProvider;
import com.dalrodex.utils.L;

/**
 * Chartboost implementation of the Interstitial interface used by the Ads module
 *
 */
public class ChartboostAdapter implements InterstitialProvider {
    /**
     * Checked by the constructor to be non-null and to have a context, so the pass-through methods
     * can call it directly.
     */
    private Chartboost mChartboost;
    /**
     * The adapter holds no InterstitialListener itself; setListener hands the listener to this
     * delegate, which does all the forwarding.
     */
    private ChartboostListener mChartboostListener;
    /**
     * Public so the nested delegate can read it in didClickInterstitial; it keeps the value from
     * the latest showInterstitial call.
     */
    public String mLastInterstitialPlacement;
    /**
     * Only stored and returned here; whoever calls the setter keeps and updates the count.
     */
    private int mFailCount = 0;

    /**
     * A Listener for handling Chartboost's interstitial requests and events.
     * It forwards the Chartboost events to the InterstitialListener.
     *
     * @see {@link InterstitialListener}
     */
    public static class ChartboostListener implements ChartboostDelegate {
        /**
         * Receives every forwarded interstitial event; nothing is forwarded before this is set.
         */
        private InterstitialListener mListener;
        /**
         * Passed as the provider argument of each forwarded event, and read for its last placement
         * when a click is reported.
         */
        private ChartboostAdapter mAdapter;

        public ChartboostListener() {
        }

        /**
         * Lets the listener be given up front instead of through the adapter's setListener.
         */
        public ChartboostListener(InterstitialListener listener) {
            mListener = listener;
        }

        public void setListener(InterstitialListener listener) {
            mListener = listener;
        }

        public void setAdapter(ChartboostAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            if (L.isEnabled()) {
                L.e("%s - didFailToLoadUrl - Reason: %s", "Ads_Management", error);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            if (L.isEnabled()) {
                L.d("%s - didCacheInterstitial", "Ads_Management");
            }
            // A successful cache is reported to the listener with the adapter as the source.
            mListener.onInterstitialCachingComplete(mAdapter);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (L.isEnabled()) {
                L.e("%s - didFailToLoadInterstitial - Reason: %s", "Ads_Management", error);
            }
            // The Chartboost error is reduced to the module's own reason codes before it reaches
            // the listener.
            mListener.onInterstitialCachingFailed(mAdapter, translateErrorCode(error));
        }

        /**
         * Only NO_AD_FOUND (becomes NO_INVENTORY) and INTERNET_UNAVAILABLE (becomes NO_CONNECTION)
         * are mapped. Every other Chartboost error becomes UNKNOWN.
         */
        private CacheFailureReason translateErrorCode(CBError.CBImpressionError error) {
            // UNKNOWN is the default, so any error the switch does not list falls through to it.
            int reason = CacheFailureReason.UNKNOWN;
            switch (error) {
                case NO_AD_FOUND:
                    reason = CacheFailureReason.NO_INVENTORY;
                    break;

                case INTERNET_UNAVAILABLE:
                    reason = CacheFailureReason.NO_CONNECTION;
                    break;

            }

            // For example, INTERNET_UNAVAILABLE sets reason to NO_CONNECTION and the result wraps
            // that code; a different error leaves UNKNOWN.
            return new CacheFailureReason(reason);
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            // Every interstitial request is allowed, whatever the location.
            return true;
        }

        @Override
        public void didShowInterstitial(String location) {
            if (L.isEnabled()) {
                L.d("%s - didShowInterstitial", "Ads_Management");
            }
            // The shown event uses the location Chartboost reports, not the placement stored by
            // showInterstitial.
            mListener.onInterstitialShown(mAdapter, location, mLastRequestedInterstitialType);
        }

        @Override
        public void didCloseInterstitial(String location) {
            if (L.isEnabled()) {
                L.d("%s - didCloseInterstitial", "Ads_Management");
            }
            // Passes false as the last argument, where the click handler passes true, so the
            // listener can tell a plain close from a click.
            mListener.onInterstitialHidden(mAdapter, mLastRequestedInterstitialType, false);
        }

        @Override
        public void didClickInterstitial(String location) {
            if (L.isEnabled()) {
                L.d("%s - didClickInterstitial", "Ads_Management");
            }
            // A click is reported first as a click with the stored placement and then as a hide
            // with true, in that order.
            mListener.onInterstitialClicked(mAdapter, mAdapter.mLastInterstitialPlacement, mLastRequestedInterstitialType);
            mListener.onInterstitialHidden(mAdapter, mLastRequestedInterstitialType, true);
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            if (L.isEnabled()) {
                L.d("%s - shouldDisplayInterstitial", "Ads_Management");
            }
            // Every cached interstitial is allowed to display.
            return true;
        }

        @Override
        public void didCacheMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - didCacheMoreApps", "Ads_Management");
            }
        }

        @Override
        public void didDismissInterstitial(String location) {
            if (L.isEnabled()) {
                L.d("%s - didDismissInterstitial", "Ads_Management");
            }
        }

        @Override
        public boolean shouldRequestInterstitialsInFirstSession() {
            return true;
        }

        @Override
        public boolean shouldRequestMoreApps() {
            // More-apps content is never requested, matching the more-apps callbacks that only
            // log.
            return false;
        }

        @Override
        public boolean shouldDisplayMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - shouldDisplayMoreApps", "Ads_Management");
            }
            return false;
        }

        @Override
        public boolean shouldDisplayLoadingViewForMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - shouldDisplayLoadingViewForMoreApps", "Ads_Management");
            }
            return false;
        }

        @Override
        public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
        }

        @Override
        public void didCloseMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - didCloseMoreApps", "Ads_Management");
            }
        }

        @Override
        public void didClickMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - didClickMoreApps", "Ads_Management");
            }
        }

        @Override
        public void didDismissMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - didDismissMoreApps", "Ads_Management");
            }
        }

        @Override
        public void didShowMoreApps() {
            if (L.isEnabled()) {
                L.d("%s - didShowMoreApps", "Ads_Management");
            }
        }

        @Override
        public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation) {
            return false;
        }
    }

    /**
     * This provides support for the Chartboost API, which deals with interstitials.
     * It is a simple wrapper providing the API as required by the Ads module.
     *
     * @param chartboost           the chartboost object, initialized with the application context
     * @param chartboostListener   a Chartboost interstitial listener which translates the events to the dalrodex listener
     *
     * @see Chartboost
     */
    public ChartboostAdapter(Chartboost chartboost, ChartboostListener chartboostListener) {
        if (chartboost == null) {
            throw new IllegalArgumentException("chartboost cannot be null!");
        }

        // A Chartboost object without a context is rejected here, before any ad call can be made
        // on it.
        if (chartboost.getContext() == null) {
            throw new IllegalArgumentException("The passed chartboost object must be initialized with the application context!");
        }

        mChartboost = chartboost;
        mChartboostListener = chartboostListener;
    }

    @Override
    public void showInterstitial(String placement) {
        // Stored before showing so a later click callback can report which placement was shown.
        mLastInterstitialPlacement = placement;
        // Chartboost receives no placement; the stored field is its only record on this side.
        mChartboost.showInterstitial();
    }

    @Override
    public void cacheInterstitial() {
        if (L.isEnabled()) {
            L.d("%s - Caching a Chartboost interstitial", "Ads_Management");
        }
        mChartboost.cacheInterstitial();
    }

    @Override
    public boolean hasCachedInterstitial() {
        boolean hasCachedInterstitial = mChartboost.hasCachedInterstitial();
        if (L.isEnabled()) {
            L.d("%s - Chartboost interstitial cached: %b", "Ads_Management", hasCachedInterstitial);
        }
        return hasCachedInterstitial;
    }

    @Override
    public void setListener(InterstitialListener listener) {
        // A null listener is rejected here, so the delegate always gets a non-null listener
        // through this path.
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null!");
        }
        mChartboostListener.setListener(listener);
    }

    @Override
    public boolean supportsOverlay() {
        // Only overlay interstitials are offered by this provider, matching the Overlay kind sent
        // with its events.
        return true;
    }

    @Override
    public boolean supportsNonOverlay() {
        return false;
    }

    /**
     * Static, so one value is shared by all adapters and by the nested delegate, which reads it
     * for every shown, hidden and clicked event.
     */
    private static InterstitialAdEventListener.Kind mLastRequestedInterstitialType = InterstitialAdEventListener.Kind.Overlay;

    @Override
    public String getId() {
        return "Chartboost";
    }

    @Override
    public int getInterstitialCacheFailCount() {
        return mFailCount;
    }

    @Override
    public void setInterstitialCacheFailCount(int failCount) {
        // Overwrites the stored count; the adapter never changes it on its own.
        mFailCount = failCount;
    }
}
