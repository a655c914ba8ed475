/* Stand-in for the Adience SDK's SdkAgent class: writes the app's start and close to Log (stubs/,
 * not the real SDK). */
package com.adience.sdk;

import android.app.Activity;
import android.util.Log;

public class SdkAgent {

	private static final String TAG = "AdienceSdkAgent";

	public static void appStarted(Activity activity, String key) {
		Log.i(TAG, "appStarted: " + activity.getClass().getName() + " key=" + key);
	}

	public static void appClosed(Activity activity) {
		Log.i(TAG, "appClosed: " + activity.getClass().getName());
	}
}
