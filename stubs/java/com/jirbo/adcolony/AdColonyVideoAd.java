/* Stand-in for the AdColony SDK's AdColonyVideoAd: a video ad of the given zone (stubs/, not the
 * real SDK). */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {

	public AdColonyVideoAd(String zoneId) {
		super(zoneId);
	}
}
