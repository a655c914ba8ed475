/* Stand-in for the Millennial Media SDK's MMLog: the stand-in logs nothing, so the level is unused
 * (stubs/, not the real SDK). */
package com.millennialmedia.android;

public class MMLog {

	public static void setLogLevel(int level) {
	}
}
