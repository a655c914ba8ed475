/*
 * Outside sink contract: takes JSON events, activity start/stop calls and a debug flag.
 */
package com.norrolio.logger;

import android.app.Activity;

public interface IOutsideRemoteLogger {

	void setDebug(boolean debug);

	void sendEvent(String jsonToPost);

	void startActivity(Activity activity);

	void stopActivity(Activity activity);

}
