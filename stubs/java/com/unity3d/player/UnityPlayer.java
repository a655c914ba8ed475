/* Stand-in for the Unity engine's UnityPlayer: messages sent to the game are written to the
 * Android log under the tag "UnityPlayer" (stubs/, not the real engine). */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	private static final String TAG = "UnityPlayer";

	/**
	 * Logs "UnitySendMessage(gameObject, methodName, message)".
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
	}
}
