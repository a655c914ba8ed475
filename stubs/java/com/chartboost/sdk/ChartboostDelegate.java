/* Stand-in for the Chartboost SDK's ChartboostDelegate: the callbacks the Chartboost stand-in
 * answers through (stubs/, not the real SDK). */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
	void didFailToRecordClick(String uri, CBError.CBClickError error);
	void didCacheInterstitial(String location);
	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
	boolean shouldRequestInterstitial(String location);
	void didShowInterstitial(String location);
	void didCloseInterstitial(String location);
	void didClickInterstitial(String location);
	boolean shouldDisplayInterstitial(String location);
	void didCacheMoreApps();
	void didDismissInterstitial(String location);
	boolean shouldRequestInterstitialsInFirstSession();
	boolean shouldRequestMoreApps();
	boolean shouldDisplayMoreApps();
	boolean shouldDisplayLoadingViewForMoreApps();
	void didFailToLoadMoreApps(CBError.CBImpressionError error);
	void didCloseMoreApps();
	void didClickMoreApps();
	void didDismissMoreApps();
	void didShowMoreApps();
	boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation);
}
