/* Stand-in for the AdColony SDK's AdColonyV4VCAd: an incentivised video ad of the given zone
 * (stubs/, not the real SDK). */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

	public AdColonyV4VCAd(String zoneId) {
		super(zoneId);
	}
}
