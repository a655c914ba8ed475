/* Stand-in for the StartApp SDK's AdDisplayListener: the display events of StartAppAd.showAd
 * (stubs/, not the real SDK). */
package com.startapp.android.publish;

public interface AdDisplayListener {
	void adHidden(Ad ad);
	void adDisplayed(Ad ad);
	void adClicked(Ad ad);
}
