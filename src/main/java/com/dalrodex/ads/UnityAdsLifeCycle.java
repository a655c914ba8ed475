package com.dalrodex.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrodex.utils.L;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The ads life-cycle for Unity games.
 */
public class UnityAdsLifeCycle extends AdsLifeCycle {
	/**
	 * The name of the Unity game object that methods should be sent to.
	 */
	private static final String UNITY_GAME_OBJECT_NAME = "DalrodexManager";

	/**
	 * The name of the method that is notified when an interstitial ad's display starts.
	 */
	private static final String UNITY_ON_INTERSTITIAL_SHOWN_METHOD_NAME = "onInterstitialShown";
	/**
	 * The name of the method that is notified when an interstitial ad's display ends.
	 */
	private static final String UNITY_ON_INTERSTITIAL_DISPLAY_ENDED_METHOD_NAME = "onInterstitialDisplayEnded";
	/**
	 * The name of the method that is notified when a video ad's display ends.
	 */
	private static final String UNITY_ON_VIDEO_DISPLAY_ENDED_METHOD_NAME = "onVideoDisplayEnded";
	/**
	 * The payload's separator that should be used in Unity message payloads.
	 */
	private static final String UNITY_PAYLOAD_SEPARATOR = ":";

	/**
	 * The ad manager's interstitials event listener which sends notifications back to Unity.
	 */
	private final InterstitialAdEventListener mInterstitialAdEventListener = new InterstitialAdEventListener() {
		@Override
		public void onShown(InterstitialAdEventListener.Kind kind) {
			// Enum toString gives the constant name, so renaming constants changes what Unity
			// receives.
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_ON_INTERSTITIAL_SHOWN_METHOD_NAME, kind.toString());
		}

		@Override
		public void onEnded(InterstitialAdEventListener.State state, InterstitialAdEventListener.Kind kind) {
			// Payload is state, separator, kind; for example onEnded(Clicked, Overlay) sends
			// "Clicked:Overlay".
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_ON_INTERSTITIAL_DISPLAY_ENDED_METHOD_NAME, state + UNITY_PAYLOAD_SEPARATOR + kind);
		}
	};

	/**
	 * The ad manager's video event listener which sends notifications back to Unity.
	 */
	private final VideoAdEventListener mVideoAdEventListener = new VideoAdEventListener() {
		@Override
		public void onEnded(VideoAdEventListener.State state, VideoAdEventListener.Kind kind) {
			// Same format as interstitials; for example "Completed:Incentivised".
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_ON_VIDEO_DISPLAY_ENDED_METHOD_NAME, state + UNITY_PAYLOAD_SEPARATOR + kind);
		}
	};

	/**
	 * Runs the back press check on the main thread and waits up to two seconds for its result.
	 */
	public AdManager.BackPressedHandler mBackPressedHandler = new AdManager.BackPressedHandler() {

		// Posts to the main looper. Must be called off the main thread: there, the posted runnable
		// cannot run until this method returns, so the wait times out and false is returned.
		private Handler mHandler = new Handler(Looper.getMainLooper());

		@Override
		public boolean onBackPressed() {
			// Single-element array so the anonymous runnable can write the result.
			final boolean[] result = new boolean[1];
			// Used only as a two-way meeting point; the exchanged numbers are discarded. A
			// completed exchange makes the write to result[0] visible to this thread.
			final Exchanger<Integer> barricade = new Exchanger<Integer>();

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					result[0] = chartboostOnBackPressed();

					try {
						// Waits up to two seconds for the calling thread. A timeout here only
						// logs.
						barricade.exchange(42, 2L, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						if (L.isEnabled()) {
							L.e(e, "barricade error");
						}
					} catch (TimeoutException e) {
						if (L.isEnabled()) {
							L.e(e, "barricade timed out");
						}
					}
				}
			});

			try {
				// If the main thread has not arrived within two seconds, result[0] is still false
				// and the back press counts as unhandled.
				barricade.exchange(41, 2L, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				if (L.isEnabled()) {
					L.e(e, "barricade error");
				}
			} catch (TimeoutException e) {
				if (L.isEnabled()) {
					L.e(e, "barricade timed out");
				}
			}

			return result[0];
		}
	};

	/**
	 * Creates a new ads life-cycle for Unity.
	 */
	public UnityAdsLifeCycle(Activity activity) {
		super(activity);
	}

	@Override
	protected void onAdsManagerReady(AdManager adManager) {
		// Listeners and handler are set before the manager is registered, so static calls from
		// Unity only reach a manager that is already wired.
		adManager.setInterstitialAdEventListener(mInterstitialAdEventListener);
		adManager.setVideoAdEventListener(mVideoAdEventListener);
		adManager.setBackPressedHandler(mBackPressedHandler);
		ExternalAdsMethods.setAdManager(adManager);
	}
}
