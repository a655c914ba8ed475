/*
 * Holds one place: latitude, longitude, a fix time as the caller gives it, and country and
 * continent codes that may be null. Fields are set only by the constructor and read through
 * getters, so an instance never changes.
 */
package com.dalrodex.services.location;

public class Location {
    private double mLongitude;
    private double mLatitude;
    private long mTime;
    private String mCountryCode;
    private String mContinentCode;
    
    public Location(double latitude, double longitude, long time, String countryCode, String continentCode) {
        mLongitude = longitude;
        mLatitude = latitude;
        mTime = time;
        mCountryCode = countryCode;
        mContinentCode = continentCode;
    }
    
    public String getmCountryCode() {
        return mCountryCode;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public long getmTime() {
        return mTime;
    }

    public String getmContinentCode() {
        return mContinentCode;
    }
}
