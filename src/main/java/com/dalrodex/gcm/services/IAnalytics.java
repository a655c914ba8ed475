package com.dalrodex.gcm.services;

/**
 * Where the push notification events are logged.
 */
public interface IAnalytics {

	/**
	 * Logs analytics message.
	 */
	void logAnalytics(String logAnalyticsInfo);
}
