/* Stand-in for the Millennial Media SDK's MMSDK: initialising needs nothing here (stubs/, not the
 * real SDK). */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {

	public static void initialize(Context context) {
	}
}
