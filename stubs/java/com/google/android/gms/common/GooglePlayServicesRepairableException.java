/* Stand-in for Google Play services' GooglePlayServicesRepairableException: declared by the
 * stand-in AdvertisingIdClient, which never throws it (stubs/, not the real SDK). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
