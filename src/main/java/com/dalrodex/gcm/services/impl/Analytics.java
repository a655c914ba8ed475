package com.dalrodex.gcm.services.impl;

import com.norrolio.logger.RemoteLogger;
import com.dalrodex.gcm.services.IAnalytics;

public class Analytics implements IAnalytics {
	
	/**
	 * Logs analytics message.
	 */
	public void logAnalytics(String logAnalyticsInfo) {
		RemoteLogger.getFactory().getRemoteLogger().logAnalytics(logAnalyticsInfo);
	}
}
