package com.dalrodex.ads;

/**
 * Interface used for receiving callbacks on interstitial ads.
 */
public interface InterstitialAdEventListener {

	/**
	 * The different kinds of interstitial ad types
	 */
	enum Kind {
		/**
		 * ExternalAdsMethods indexes these by ordinal from Unity, and names are sent to Unity as
		 * strings; reordering or renaming breaks both.
		 */
		Overlay,
		NonOverlay,
		Both
	}

	/**
	 * The states of interstitials ads upon call to Unity's onEnded event
	 */
	enum State{
		Failure,
		Skipped,
		Clicked
	}

	/**
	 * Called when the interstitial ad is shown
	 * @param kind the kind of the interstitial
	 */
	void onShown(Kind kind);

	/**
	 * Called when the interstitial ad's display ends
	 * @param state the ending state of the ad
	 * @param kind the kind of the interstitial
	 */
	void onEnded(State state, Kind kind);
}
