/* Stand-in for Google Play services' location LocationServices: the location API and its fused
 * location provider (stubs/, not the real library). */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
