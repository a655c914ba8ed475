/*
 * Turns banner provider callbacks into remote log lines: each received ad, failed request or click
 * builds one slash-separated message and sends it at info level under the "Ads_Management" tag,
 * while a shown ad sends nothing.
 */
package com.dalrodex.ads.adapters.base;

import android.content.Context;

import com.norrolio.logger.PlatformRemoteLogger;
import com.norrolio.logger.RemoteLogger;
import com.dalrodex.utils.AndroidUtils;

public class AdsReporter implements BannersProvider.Listener {

	private Context mContext;

	public AdsReporter(final Context context) {
		this.mContext = context;
	}

	@Override
	public void onAdReceived(final BannersProvider bannersProvider, final BannersProvider.AdType adType) {
		// Request is counted on success as well as on failure, so the Request total equals
		// received plus failed ads; the Impression event also carries the ad type.
		sendAnalytics(bannersProvider, "Request");
		sendAnalytics(bannersProvider, "Impression", adType.toString());
	}

	@Override
	public void onAdReceiveFailed(final BannersProvider bannersProvider) {
		sendAnalytics(bannersProvider, "Request");
	}

	@Override
	public void onAdClicked(final BannersProvider bannersProvider) {
		sendAnalytics(bannersProvider, "Click");
	}

	@Override
	public void onAdShown(final BannersProvider bannersProvider) {
	}

	private void sendAnalytics(final BannersProvider ad, final String event) {
		sendAnalytics(ad, event, null);
	}
	
	/**
	 * For a failed receive the message reads ad:Banner/event:Request/sdk:<provider
	 * name>/unitid:<unit id>/conn:<connection type>/room:-1; impression_type is inserted after the
	 * event only when adtype is non-null.
	 */
	private void sendAnalytics(final BannersProvider ad, final String event, final String adtype) {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("ad:").append("Banner");
		stringBuilder.append("/event:").append(event);
		if (adtype != null) {
			stringBuilder.append("/impression_type:").append(adtype);
		}
		stringBuilder.append("/sdk:").append(ad.getProviderName());
		stringBuilder.append("/unitid:").append(ad.getUnitId());
		stringBuilder.append("/conn:").append(AndroidUtils.getConnectionType(mContext).toString());
		stringBuilder.append("/room:").append(-1);
		RemoteLogger.getFactory().getRemoteLogger().log(PlatformRemoteLogger.LOG_LEVEL_INFO, "Ads_Management", stringBuilder.toString(), true);
	}
}
