/* Stand-in for the Amazon Insights SDK's InsightsError class: why a request failed (stubs/, not the
 * real SDK). */
package com.amazon.insights.error;

public class InsightsError {

	private final String mMessage;

	public InsightsError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
