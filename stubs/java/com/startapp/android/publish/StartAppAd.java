/* Stand-in for the StartApp SDK's StartAppAd: a load fills it, a show displays and hides it at
 * once; the listeners hear it on the main looper (stubs/, not the real SDK). */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.model.AdPreferences;

public class StartAppAd implements Ad {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mReady;

	public static void init(Context context, String developerId, String appId) {
	}

	public StartAppAd(Context context) {
	}

	public void loadAd(AdEventListener listener) {
		loadAd(new AdPreferences(), listener);
	}

	/**
	 * Every load is filled; the preferences don't change that.
	 */
	public void loadAd(AdPreferences adPreferences, final AdEventListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				listener.onReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean isReady() {
		return mReady;
	}

	/**
	 * Uses up the loaded ad: it is displayed, then hidden. Returns false when none is loaded.
	 */
	public boolean showAd(final AdDisplayListener listener) {
		if (!mReady) {
			return false;
		}
		mReady = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.adDisplayed(StartAppAd.this);
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.adHidden(StartAppAd.this);
			}
		});
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
