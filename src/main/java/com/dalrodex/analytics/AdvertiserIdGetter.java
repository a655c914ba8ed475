/*
 * Fetches the device's advertising id through Google Play services, falling back to "N/A" when the
 * lookup throws one of four caught exceptions; the result is logged when debug logging is enabled.
 */
package com.dalrodex.analytics;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dalrodex.utils.L;

import java.io.IOException;

public class AdvertiserIdGetter {
	/**
	 * Get google advertiser id. if it failed to get it, return string "N/A" 
	 * @param context
	 * @return google advertiser id
	 */
	public static String getAdvertiserId(final Context context) {
		String advertiserId = "N/A";
		try {
			// The lookup runs on the calling thread; any exception other than the four caught
			// below propagates to the caller.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			advertiserId = adInfo.getId();
		} catch (IOException e) {
			L.e(e, "getAdvertiserId error");
		} catch (GooglePlayServicesNotAvailableException e) {
			L.e(e, "getAdvertiserId error");
		} catch (IllegalStateException e) {
			L.e(e, "getAdvertiserId error");
		} catch (GooglePlayServicesRepairableException e) {
			L.e(e, "getAdvertiserId error");
		}
		
		if (L.isEnabled())
			L.d("Got advertiserId = %s", advertiserId);
		return advertiserId;
	}
}
