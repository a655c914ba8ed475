/* Stand-in for the AdColony SDK's AdColonyAd: one video ad of a zone. Showing a ready ad plays it
 * to the end at once; the listener hears started and attempt finished on the main looper (stubs/,
 * not the real SDK). */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyAd {

	private final String mZoneId;
	private AdColonyAdListener mListener;
	private boolean mShown;

	AdColonyAd(String zoneId) {
		mZoneId = zoneId;
	}

	public AdColonyAd withListener(AdColonyAdListener listener) {
		mListener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.isZoneReady(mZoneId);
	}

	/**
	 * A ready ad reports started, then finished as shown; one that is not ready only reports
	 * finished, not shown.
	 */
	public void show() {
		final boolean ready = isReady();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ready) {
					mListener.onAdColonyAdStarted(AdColonyAd.this);
					mShown = true;
				}
				mListener.onAdColonyAdAttemptFinished(AdColonyAd.this);
			}
		});
	}

	public boolean shown() {
		return mShown;
	}

	/**
	 * Videos here always play to the end.
	 */
	public boolean skipped() {
		return false;
	}

	public boolean canceled() {
		return false;
	}
}
