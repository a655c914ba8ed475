/* Stand-in for Google Play services' analytics Tracker class: writes each hit to Log, unless the
 * GoogleAnalytics instance is in dry run (stubs/, not the real SDK). */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final GoogleAnalytics mAnalytics;
	private final String mTrackingId;
	private boolean mAdvertisingIdCollection;
	private boolean mAutoActivityTracking;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		mAnalytics = analytics;
		mTrackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		mAdvertisingIdCollection = enabled;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		mAutoActivityTracking = enabled;
	}

	boolean isAutoActivityTracking() {
		return mAutoActivityTracking;
	}

	public void send(Map<String, String> params) {
		if (mAnalytics.isDryRun()) {
			return;
		}
		Log.i(GoogleAnalytics.TAG, "hit " + mTrackingId + (mAdvertisingIdCollection ? " (with advertising id) " : " ") + params);
	}
}
