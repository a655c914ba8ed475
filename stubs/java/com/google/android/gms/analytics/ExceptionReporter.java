/* Stand-in for Google Play services' analytics ExceptionReporter class: sends an uncaught exception
 * as a hit through the tracker, then hands it to the handler it wraps (stubs/, not the real SDK). */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker mTracker;
	private final Thread.UncaughtExceptionHandler mOriginalHandler;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
		mTracker = tracker;
		mOriginalHandler = originalHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("hitType", "exception");
		hit.put("description", throwable.toString() + " in " + thread.getName());
		hit.put("fatal", "1");
		mTracker.send(hit);
		if (mOriginalHandler != null) {
			mOriginalHandler.uncaughtException(thread, throwable);
		}
	}
}
