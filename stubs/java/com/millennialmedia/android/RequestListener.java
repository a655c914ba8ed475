/* Stand-in for the Millennial Media SDK's RequestListener: the fetch and overlay callbacks of an
 * MMInterstitial (stubs/, not the real SDK). */
package com.millennialmedia.android;

public interface RequestListener {
	void requestFailed(MMAd mmAd, MMException e);
	void requestCompleted(MMAd mmAd);
	void onSingleTap(MMAd mmAd);
	void MMAdRequestIsCaching(MMAd mmAd);
	void MMAdOverlayLaunched(MMAd mmAd);
	void MMAdOverlayClosed(MMAd mmAd);
}
