/*
 * Supplies device identifiers to the push manager, reading each one on demand through the stored
 * context. The subscriber id and the advertising id come from helper classes, and the Android ID
 * comes from secure settings. The device UDID is a fixed literal.
 */
package com.dalrodex.gcm.services.impl;

import android.content.Context;
import android.provider.Settings;

import com.dalrodex.analytics.AdvertiserIdGetter;
import com.dalrodex.gcm.services.IClientDataProvider;
import com.dalrodex.utils.AndroidUtils;

public class ClientDataProvider implements IClientDataProvider{
	private Context mContext;

	public ClientDataProvider(Context context){
		mContext = context;
	}

	/**
	 * Get IMSI
	 */
	public String getIMSI() {
		return AndroidUtils.getSubscriberId(mContext);
	}

	/**
	 * Get Android ID
	 */
	public String getAndroidID() {
		// Read from secure settings on every call; nothing is cached.
		return Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Get Device UDID
	 */
	public String getDeviceUDID() {
		return "{dsada}";
	}

	/**
	 * Get Advertising ID
	 */
	public String getAdvertisingID() {
		return AdvertiserIdGetter.getAdvertiserId(mContext);
	}
}
