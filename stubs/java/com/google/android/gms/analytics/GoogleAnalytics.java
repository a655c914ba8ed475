/* Stand-in for Google Play services' GoogleAnalytics class: one instance per process that makes the
 * trackers and reports activity start and stop through them; nothing is sent anywhere (stubs/, not
 * the real SDK). */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	static final String TAG = "GoogleAnalytics";

	private static GoogleAnalytics sInstance;

	private final List<Tracker> mTrackers = new ArrayList<Tracker>();
	private boolean mDryRun;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public void enableAutoActivityReports(Application application) {
		Log.i(TAG, "auto activity reports enabled for " + application.getPackageName());
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		Log.i(TAG, "local dispatch period " + dispatchPeriodInSeconds + " s");
	}

	/**
	 * Hits are written to Log when sent, so none is ever waiting here.
	 */
	public void dispatchLocalHits() {
		Log.i(TAG, "dispatchLocalHits: no hits waiting");
	}

	public Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(this, trackingId);
		mTrackers.add(tracker);
		return tracker;
	}

	public void setDryRun(boolean dryRun) {
		mDryRun = dryRun;
	}

	boolean isDryRun() {
		return mDryRun;
	}

	public void reportActivityStart(Activity activity) {
		reportActivity("activityStart", activity);
	}

	public void reportActivityStop(Activity activity) {
		reportActivity("activityStop", activity);
	}

	/**
	 * Sends a screen hit through each tracker with auto activity tracking on.
	 */
	private void reportActivity(String hitType, Activity activity) {
		for (Tracker tracker : mTrackers) {
			if (tracker.isAutoActivityTracking()) {
				Map<String, String> hit = new HashMap<String, String>();
				hit.put("hitType", hitType);
				hit.put("screenName", activity.getClass().getName());
				tracker.send(hit);
			}
		}
	}
}
