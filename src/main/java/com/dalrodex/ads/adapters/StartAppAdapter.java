/*
 * Wraps a StartAppAd as a non-overlay interstitial provider. The constructor initialises the
 * StartApp SDK with the developer and app ids before creating the ad object, and caching and
 * showing are posted to the Activity's UI thread, reporting results through the listener field of
 * the base class. Readiness is asked of the SDK directly, not tracked here. The owning Activity
 * must forward its resume, pause and back-press events to this adapter so they reach the ad
 * object.
 */
package com.dalrodex.ads.adapters;

import android.app.Activity;

import com.dalrodex.ads.AdLogic;
import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.InterstitialAdEventListener;
import com.dalrodex.utils.L;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.model.AdPreferences;

public class StartAppAdapter extends AbstractInterstitialProvider {
    private static final String TAG = "StartApp";
    /**
     * Never reassigned, so every event from this adapter reports NonOverlay.
     */
    private InterstitialAdEventListener.Kind mLastRequestedInterstitialType = InterstitialAdEventListener.Kind.NonOverlay;
    private Activity mActivity;
    private StartAppAd mInterstitial;

    public StartAppAdapter(Activity activity, String developerId, String appId) {
        mActivity = activity;

        // SDK initialisation runs before the ad object is built with the same activity.
        StartAppAd.init(activity, developerId, appId);
        mInterstitial = new StartAppAd(activity);

    }

    @Override
    public String getId() {
        return TAG;
    }

    @Override
    public boolean supportsOverlay() {
        return false;
    }

    @Override
    public boolean supportsNonOverlay() {
        return true;
    }

    @Override
    public void cacheInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh callback object is made for each load and reports to whatever listener
                // the base class holds when the result arrives.
                AdEventListener eventListener = new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        mListener.onInterstitialCachingComplete(StartAppAdapter.this);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        // TODO: Add error identifier
                        mListener.onInterstitialCachingFailed(StartAppAdapter.this, new CacheFailureReason(CacheFailureReason.UNKNOWN));
                    }
                };

                // Location targeting is used only when AdLogic has a last known location;
                // otherwise adPrefs stays null and the plain load is used.
                AdPreferences adPrefs = null;
                if (AdLogic.lastLocation != null) {
                    if (L.isEnabled()) {
                        L.d("%s - StartApp with location!", TAG);
                    }
                    adPrefs = new AdPreferences()
                            .setLatitude(AdLogic.lastLocation.getmLatitude())
                            .setLongitude(AdLogic.lastLocation.getmLongitude());
                }

                if (adPrefs != null) {
                    mInterstitial.loadAd(adPrefs, eventListener);
                } else {
                    mInterstitial.loadAd(eventListener);
                }
            }
        });
    }

    @Override
    public boolean hasCachedInterstitial() {
        // Readiness comes straight from the SDK's isReady.
        return mInterstitial.isReady();
    }

    @Override
    public void showInterstitial(final String placement) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showAd returns whether the ad could be shown; the display callbacks below run
                // only on later ad events.
                boolean success = mInterstitial.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        mListener.onInterstitialHidden(StartAppAdapter.this, mLastRequestedInterstitialType, false);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        // The placement comes from the final parameter captured by the callbacks,
                        // as this adapter keeps no placement field.
                        mListener.onInterstitialShown(StartAppAdapter.this, placement, mLastRequestedInterstitialType);
                    }

                    @Override
                    public void adClicked(Ad ad) {
                        // A click is reported only as a hide with true; no separate click event is
                        // sent.
                        mListener.onInterstitialHidden(StartAppAdapter.this, mLastRequestedInterstitialType, true);
                    }
                });

                // A false result from showAd is reported to the listener as a display failure for
                // the requested placement.
                if (!success) {
                    mListener.onInterstitialDisplayFailed(StartAppAdapter.this, placement, mLastRequestedInterstitialType);
                }
            }
        });

    }

    /**
     * Lifecycle calls are passed straight to the ad object and must come from the owning Activity.
     */
    public void onResume() {
        mInterstitial.onResume();
    }

    public void onPause() {
        mInterstitial.onPause();
    }

    public void onBackPressed() {
        mInterstitial.onBackPressed();
    }
}
