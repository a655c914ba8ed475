/* Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener: told when a zone's ad
 * availability changes (stubs/, not the real SDK). */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
