package com.dalrodex.ads;

/**
 * Interface used for receiving callbacks on video ads.
 */
public interface VideoAdEventListener {

	/**
	 * The different kinds of video ad types
	 */
	enum Kind {
		/**
		 * Ordinals come from Unity: 0 NonIncentivised, 1 Incentivised. Reordering changes which
		 * video method runs.
		 */
		NonIncentivised,
		Incentivised
	}

	/**
	 * The states of video ads upon call to Unity's onEnded event
	 */
	enum State{
		Completed,
		Skipped,
		Failed
	}

	/**
	 * Called when the video ad's display ends
	 * @param state the ending state of the ad
	 * @param kind the kind of the video
	 */
	void onEnded(State state, Kind kind);
}
