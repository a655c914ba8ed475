/*
 * Adapts an AdMob full-screen interstitial to the shared interstitial provider base.
 * cacheInterstitial and showInterstitial post their AdMob calls to the activity's UI thread. The
 * AdMob callbacks then set the loaded flag and report caching, shown, hidden and click events to
 * mListener, together with the placement from the last show.
 */
package com.dalrodex.ads.adapters;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.InterstitialAdEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobInterstitialAdapter extends AbstractInterstitialProvider {

	private Activity mActivity;
	private InterstitialAd mAd;
	private String mTestDeviceId;
	private String mLastPlacement;
	/**
	 * The flag is atomic because AdMob callbacks write it while hasCachedInterstitial reads it on
	 * whatever thread the caller uses.
	 */
	private AtomicBoolean mIsLoaded = new AtomicBoolean();
	/**
	 * This field is never reassigned in this class, so every reported event carries NonOverlay.
	 */
	private InterstitialAdEventListener.Kind mLastRequestedInterstitialType = InterstitialAdEventListener.Kind.NonOverlay;


	public AdMobInterstitialAdapter(final Activity activity, final String adUnitId, final String testDeviceId) {
		super();
		mActivity = activity;
		mTestDeviceId = testDeviceId;
		mAd = new InterstitialAd(activity);
		mAd.setAdUnitId(adUnitId);
		mAd.setAdListener(new AdListener() {
			// Records whether the user left the app from the open ad. It is reported with
			// onInterstitialHidden and then cleared, so the next ad starts unclicked.
			private boolean mWasClicked = false;

			@Override
			public void onAdLoaded() {
				mIsLoaded.set(true);
				mListener.onInterstitialCachingComplete(AdMobInterstitialAdapter.this);
			}


			@Override
			public void onAdFailedToLoad(final int errorCode) {
				final CacheFailureReason reason = AdMobErrorTranslator.translateErrorCode(errorCode);
				mListener.onInterstitialCachingFailed(AdMobInterstitialAdapter.this, reason);
				// reset runs after the listener has been told, and it clears the placement and the
				// loaded flag, so hasCachedInterstitial reports false after a failed load.
				reset();
			}


			@Override
			public void onAdOpened() {
				// Opening uses up the loaded ad. cacheInterstitial must run again before the next
				// show. The placement stays for a click on the open ad.
				mListener.onInterstitialShown(AdMobInterstitialAdapter.this, mLastPlacement, mLastRequestedInterstitialType);
				mIsLoaded.set(false);
			}


			@Override
			public void onAdClosed() {
				mListener.onInterstitialHidden(AdMobInterstitialAdapter.this, mLastRequestedInterstitialType, mWasClicked);
				mWasClicked = false;
			}


			@Override
			public void onAdLeftApplication() {
				mWasClicked = true;
				mListener.onInterstitialClicked(AdMobInterstitialAdapter.this, mLastPlacement, mLastRequestedInterstitialType);
			}
		});
	}


	@Override
	public String getId() {
		return "AdMob";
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
				final AdRequest.Builder builder = new AdRequest.Builder();
				// A null, empty or whitespace-only id adds no test device.
				if (mTestDeviceId != null && mTestDeviceId.trim().length() > 0) {
					builder.addTestDevice(mTestDeviceId);
				}
				mAd.loadAd(builder.build());
			}
		});
	}


	@Override
	public boolean hasCachedInterstitial() {
		return mIsLoaded.get();
	}


	@Override
	public void showInterstitial(final String placement) {
		// The placement is set before posting to the UI thread, so the opened and click callbacks
		// report this placement.
		mLastPlacement = placement;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAd.show();
			}
		});
	}

	private void reset() {
		mLastPlacement = null;
		mIsLoaded.set(false);
	}
}
