/* Stand-in for Google Play services' AdvertisingIdClient class: the device's advertising id is a
 * UUID made once and kept in SharedPreferences (stubs/, not the real SDK). */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static final String PREFERENCES_NAME = "advertising_id_stand_in";
	private static final String PROPERTY_ADVERTISING_ID = "advertising_id";

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PROPERTY_ADVERTISING_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PROPERTY_ADVERTISING_ID, id).commit();
		}
		return new Info(id);
	}

	public static class Info {

		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
