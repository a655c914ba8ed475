/* Stand-in for the Adience SDK's SdkService class: tells whether this process is the SDK's service
 * process (stubs/, not the real SDK). */
package com.adience.sdk;

import android.app.Application;
import android.content.Context;

public class SdkService {

	private static final String PROCESS_SUFFIX = ":adience";

	/**
	 * @return true only when the current process is named "<package>:adience"
	 */
	public static boolean isServiceProcess(Context context) {
		String processName = Application.getProcessName();
		return processName != null && processName.equals(context.getPackageName() + PROCESS_SUFFIX);
	}
}
