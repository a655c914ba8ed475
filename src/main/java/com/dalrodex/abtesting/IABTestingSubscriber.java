package com.dalrodex.abtesting;

/**
 * Receives the data of one experiment; registered with the ABTestingManager by experiment name.
 */
public interface IABTestingSubscriber {

	/**
	 * Called with the subscriber's own copy of the experiment data when it arrives from the server.
	 */
	void onExperimentDataArrived(ExperimentCustomData experimentCustomData);

	/**
	 * Called when the game asks for the experiment's data; delivers it now or once it arrives.
	 */
	void notifyAsync();
}
