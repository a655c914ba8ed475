/* Stand-in for the StartApp SDK's AdEventListener: the result of StartAppAd.loadAd (stubs/, not
 * the real SDK). */
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);
	void onFailedToReceiveAd(Ad ad);
}
