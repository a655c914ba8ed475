/* Stand-in for Google Play services' GooglePlayServicesNotAvailableException: declared by the
 * stand-in AdvertisingIdClient, which never throws it (stubs/, not the real SDK). */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
