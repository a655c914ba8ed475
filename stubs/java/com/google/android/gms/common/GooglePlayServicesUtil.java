/* Stand-in for Google Play services' GooglePlayServicesUtil: Play services are always available
 * here (stubs/, not the real library). */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
