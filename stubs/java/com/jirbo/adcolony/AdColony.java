/* Stand-in for the AdColony SDK's AdColony class: configures the video zones, whose ads are ready
 * from then on (stubs/, not the real SDK). */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class AdColony {

	private static final Set<String> sZoneIds = new HashSet<String>();

	/**
	 * Every configured zone has an ad ready at once and keeps one, so zone availability never
	 * changes.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		for (String zoneId : zoneIds) {
			sZoneIds.add(zoneId);
		}
	}

	/**
	 * Availability never changes here, so the listener is never called.
	 */
	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}

	static boolean isZoneReady(String zoneId) {
		return sZoneIds.contains(zoneId);
	}
}
