/* Stand-in for the Amazon Insights SDK's event client: keeps the recorded events and writes each to
 * Log instead of sending it (stubs/, not the real SDK). */
package com.amazon.insights;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {

	private static final String TAG = "InsightsEvents";

	private final List<Event> mRecordedEvents = new ArrayList<Event>();

	EventClient() {
	}

	public Event createEvent(String eventName) {
		return new Event(eventName);
	}

	public void recordEvent(Event event) {
		mRecordedEvents.add(event);
		Log.i(TAG, "recordEvent: " + event.getName() + " (" + mRecordedEvents.size() + " recorded)");
	}
}
