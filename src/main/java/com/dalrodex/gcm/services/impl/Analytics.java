package com.dalrodex.gcm.services.impl;

import com.norrolio.logger.RemoteLogger;
import com.dalrodex.gcm.services.IAnalytics;

public class Analytics implements IAnalytics {
	
	/**
	 * Logs analytics message. It is the text itself, not a format: a URL in it may hold "%".
	 */
	public void logAnalytics(String logAnalyticsInfo) {
		RemoteLogger.getFactory().getRemoteLogger().logAnalytics("%s", logAnalyticsInfo);
	}
}
