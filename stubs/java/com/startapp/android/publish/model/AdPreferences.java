/* Stand-in for the StartApp SDK's AdPreferences: the location an ad is asked for (stubs/, not the
 * real SDK). */
package com.startapp.android.publish.model;

public class AdPreferences {

	private double mLatitude;
	private double mLongitude;

	public AdPreferences setLatitude(double latitude) {
		mLatitude = latitude;
		return this;
	}

	public AdPreferences setLongitude(double longitude) {
		mLongitude = longitude;
		return this;
	}
}
