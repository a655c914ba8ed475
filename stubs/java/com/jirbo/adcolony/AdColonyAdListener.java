/* Stand-in for the AdColony SDK's AdColonyAdListener: the show callbacks of an AdColonyAd
 * (stubs/, not the real SDK). */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
	void onAdColonyAdStarted(AdColonyAd ad);
	void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
