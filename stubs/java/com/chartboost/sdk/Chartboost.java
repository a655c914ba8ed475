/* Stand-in for the Chartboost SDK's Chartboost class: one shared instance that caches and shows
 * interstitials and answers through the ChartboostDelegate on the main looper (stubs/, not the
 * real SDK). Nothing is drawn: a shown interstitial is closed at once. */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	/**
	 * The location reported to the delegate; the callers name none.
	 */
	private static final String LOCATION = "Default";

	private static final Chartboost sInstance = new Chartboost();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private ChartboostDelegate mDelegate;
	private boolean mCached;

	/**
	 * Passed to ChartboostDelegate.shouldPauseClickForConfirmation; never created here.
	 */
	public interface CBAgeGateConfirmation {
	}

	public static Chartboost sharedChartboost() {
		return sInstance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		mContext = activity;
		mDelegate = delegate;
	}

	public Context getContext() {
		return mContext;
	}

	public void onStart(Activity activity) {
	}

	public void startSession() {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/**
	 * No interstitial stays on screen, so there is nothing for the back button to close.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Fills the cache, if the delegate wants an interstitial, and reports it.
	 */
	public void cacheInterstitial() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDelegate.shouldRequestInterstitial(LOCATION)) {
					mCached = true;
					mDelegate.didCacheInterstitial(LOCATION);
				}
			}
		});
	}

	public boolean hasCachedInterstitial() {
		return mCached;
	}

	/**
	 * Shows the cached interstitial, which reports shown, then closed and dismissed. With none
	 * cached the load fails with NO_AD_FOUND.
	 */
	public void showInterstitial() {
		if (!mCached) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDelegate.didFailToLoadInterstitial(LOCATION, CBError.CBImpressionError.NO_AD_FOUND);
				}
			});
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDelegate.shouldDisplayInterstitial(LOCATION)) {
					mCached = false;
					mDelegate.didShowInterstitial(LOCATION);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDelegate.didCloseInterstitial(LOCATION);
							mDelegate.didDismissInterstitial(LOCATION);
						}
					});
				}
			}
		});
	}
}
