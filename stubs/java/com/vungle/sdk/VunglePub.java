/* Stand-in for the Vungle SDK's VunglePub: after init a video is always available, and a displayed
 * video is watched to the end at once; the EventListener hears start, view and end on the main
 * looper (stubs/, not the real SDK). */
package com.vungle.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

	/**
	 * The length, in seconds, every video here has.
	 */
	private static final double VIDEO_SECONDS = 15.0;

	private static boolean sInitialized;
	private static EventListener sEventListener;

	public interface EventListener {
		void onVungleView(double watchedSeconds, double totalAdSeconds);
		void onVungleAdStart();
		void onVungleAdEnd();
	}

	public static void init(Context context, String appId) {
		sInitialized = true;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void setBackButtonEnabled(boolean enabled) {
	}

	public static void setIncentivizedBackButtonEnabled(boolean enabled) {
	}

	public static void setEventListener(EventListener listener) {
		sEventListener = listener;
	}

	public static boolean isVideoAvailable(boolean debug) {
		return sInitialized;
	}

	public static boolean displayAdvert() {
		return play();
	}

	public static boolean displayIncentivizedAdvert(boolean showCloseButton) {
		return play();
	}

	/**
	 * Plays the video to the end, or returns false when none is available.
	 */
	private static boolean play() {
		if (!isVideoAvailable(false)) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sEventListener.onVungleAdStart();
				sEventListener.onVungleView(VIDEO_SECONDS, VIDEO_SECONDS);
				sEventListener.onVungleAdEnd();
			}
		});
		return true;
	}
}
