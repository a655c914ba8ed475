/*
 * Holds GCM client settings fixed at construction: the API URL is read once from the shared
 * config, and the test-device flag is always false.
 */
package com.dalrodex.gcm.services.impl;

import android.content.Context;

import com.dalrodex.gcm.services.IGCMClientSettings;
import com.dalrodex.playscapeapp.DalrodexConfig;

/**
 * This class holds the GCM client settings.
 */
public final class ClientSettings implements IGCMClientSettings{

	private boolean mIsTestDevice;
	private String mAPIUrl;

	public ClientSettings(Context context) {
		mIsTestDevice = false;
		mAPIUrl = DalrodexConfig.getInstance().getGCMAPIurl();
	}


	public final String getWebServerUrl() {
		return mAPIUrl;
	}

	public boolean isTestDevice() {
		return mIsTestDevice;
	}

}
