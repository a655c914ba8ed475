/* Stand-in for the Amazon Insights SDK's AmazonInsights class: one instance per call, holding an
 * A/B test client that allocates variations on the device and an event client that keeps events
 * (stubs/, not the real SDK). */
package com.amazon.insights;

import android.content.Context;

public class AmazonInsights {

	private final ABTestClient mABTestClient;
	private final EventClient mEventClient;

	private AmazonInsights(Context context) {
		mABTestClient = new ABTestClient(context.getApplicationContext());
		mEventClient = new EventClient();
	}

	public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
		return new InsightsCredentials(publicKey, privateKey);
	}

	/**
	 * The credentials are not checked: no service is asked.
	 */
	public static AmazonInsights newInstance(InsightsCredentials credentials, Context context) {
		return new AmazonInsights(context);
	}

	public ABTestClient getABTestClient() {
		return mABTestClient;
	}

	public EventClient getEventClient() {
		return mEventClient;
	}
}
