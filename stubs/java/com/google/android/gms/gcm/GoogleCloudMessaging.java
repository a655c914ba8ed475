/* Stand-in for Google Play services' GoogleCloudMessaging class: registration only, answered on the
 * device from the sender id and an id kept per install (stubs/, not the real SDK). */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREFERENCES_NAME = "gcm_stand_in";
	private static final String PROPERTY_INSTALL_ID = "install_id";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Blocking, as the caller runs it off the main thread.
	 *
	 * @return the registration id: the sender ids and this install's id, e.g. "1234:3f2b..."
	 * @throws IOException when no sender id is given or one is empty
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("No sender id");
		}
		for (String senderId : senderIds) {
			if (TextUtils.isEmpty(senderId)) {
				throw new IOException("Empty sender id");
			}
		}
		return TextUtils.join(",", senderIds) + ":" + getInstallId(mContext);
	}

	private static synchronized String getInstallId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String installId = preferences.getString(PROPERTY_INSTALL_ID, null);
		if (installId == null) {
			installId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(PROPERTY_INSTALL_ID, installId).commit();
		}
		return installId;
	}
}
