/* Stand-in for Google Play services' Api: names an API a GoogleApiClient is built with (stubs/, not
 * the real library). */
package com.google.android.gms.common.api;

public class Api {
}
