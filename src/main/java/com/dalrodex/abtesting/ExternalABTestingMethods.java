/*
 * Static entry points for the Unity side: one stored ABTestingManager receives data requests and
 * event reports. setABTestingManager must run before the other two methods, since they call
 * straight through the field.
 */
package com.dalrodex.abtesting;

import com.dalrodex.utils.L;

public class ExternalABTestingMethods {

	private static ABTestingManager sABTestingManager;

	public static void setABTestingManager(ABTestingManager abTestingManager)
	{
		sABTestingManager = abTestingManager;
		if (L.isEnabled())
			L.d("%s setABTestingManager() called", ExternalABTestingMethods.class.getSimpleName());
	}

	public static void getExperimentByNameAsync(String experimentName)
	{
		if (L.isEnabled())
			L.d("%s getExperimentByNameAsync() called with %s", ExternalABTestingMethods.class.getSimpleName(), experimentName);


		// Sends cached data now, or marks the subscriber so it sends when the data arrives.
		sABTestingManager.NotifySubscribersOfExperiment(experimentName);
	}

	public static void reportExperimentEvent(String experimentName, String experimentEvent){
		if (L.isEnabled())
			L.d("%s reportExperimentEvent() called with name %s event %s", ExternalABTestingMethods.class.getSimpleName(), experimentName, experimentEvent );

		sABTestingManager.reportExperimentEvent(experimentName, experimentEvent);
	}

}
