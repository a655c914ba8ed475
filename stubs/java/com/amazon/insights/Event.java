/* Stand-in for the Amazon Insights SDK's Event class: a named event (stubs/, not the real SDK). */
package com.amazon.insights;

public class Event {

	private final String mName;

	Event(String name) {
		mName = name;
	}

	String getName() {
		return mName;
	}
}
