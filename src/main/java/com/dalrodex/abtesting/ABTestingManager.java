package com.dalrodex.abtesting;

import com.dalrodex.playscapeapp.ExperimentConfigElement;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one subscriber per experiment name and gives it its own copy of fetched data.
 * Subclasses supply the server fetch and event reporting.
 */
public abstract class ABTestingManager {

	protected final static String TAG = "AB_Testing";
	/**
	 * Marker value handed to subscribers for a configured variable that the server did not
	 * provide.
	 */
	protected final String EXPERIMENT_DEFAULT_VALUE = "__DalrodexLocalDefault__";
	private Map<String, IABTestingSubscriber> mExpiremntNameToSubscribers;
	private List<ExperimentConfigElement> mExperimentsConfigElements;

	public ABTestingManager() {
		if (L.isEnabled())
			L.d( "%s - Initializing AB Testing", TAG);

		mExpiremntNameToSubscribers = new HashMap<String, IABTestingSubscriber>();
		// The experiment list is read from config once, at construction.
		mExperimentsConfigElements = DalrodexConfig.getInstance()
				.getAllExperimentsConfig();

	}

	/**
	 * Registers for the expirment items of the experiment by the experiment
	 * name. only ExperimentItemChosenInfo/s of that experiment will be
	 * published to the subscriber
	 */
	public void RegisterABTestingSubscriber(String experimentName,
			IABTestingSubscriber subscriber) {
		// A second registration for the same name throws instead of replacing the first
		// subscriber.
		if (mExpiremntNameToSubscribers.containsKey(experimentName))
			throw new ExceptionInInitializerError(String.format(
					"Already have subscriber for experiment %s", experimentName));

		mExpiremntNameToSubscribers.put(experimentName, subscriber);
	}

	/**
	 * Un Registeres for the expirment items of the experiment by the experiment
	 * name.
	 * 
	 * @return whether the unRegistration succeded
	 */
	public boolean UnRegisterABTestingSubscriber(String experimentName,
			IABTestingSubscriber subscriber) {
		// Removal is by experiment name only; the subscriber argument is not compared.
		if (mExpiremntNameToSubscribers.containsKey(experimentName)) {
			return mExpiremntNameToSubscribers.remove(experimentName) != null;
		}

		return false;
	}

	/****
	 * returns all experiment names from config
	 */
	protected String[] getExperimentsNames() {
		// Names keep the order of the config list.
		String[] experimentNames = new String[mExperimentsConfigElements.size()];
		for (int i = 0; i < experimentNames.length; i++) {
			experimentNames[i] = mExperimentsConfigElements.get(i)
					.getExperimentName();
		}

		return experimentNames;
	}

	/***
	 * returns experiment vars by experimentName
	 */
	protected List<String> getExperimentVariablesByExperimentName(
			String experimentName) {
		// The first config element whose name matches wins. Returns null when none matches.
		for (ExperimentConfigElement experimentConfigElement : mExperimentsConfigElements) {
			if (experimentConfigElement.getExperimentName().equals(
					experimentName))
				return experimentConfigElement.getExperimentVars();
		}

		return null;
	}

	/****
	 * returns subscriber by experimentName
	 */
	protected IABTestingSubscriber getSubscriberByExpirementName(
			String experimentName) {
		return mExpiremntNameToSubscribers.containsKey(experimentName) ? mExpiremntNameToSubscribers
				.get(experimentName) : null;
	}

	/******
	 * publishes experiment data to subscribers
	 */
	protected void publishExperimentDataToSubscribers(String experimentName,
			ExperimentCustomData exCustomData) {
		IABTestingSubscriber subscriberToPublish = getSubscriberByExpirementName(experimentName);
		// Data for an experiment with no registered subscriber is dropped.
		if (subscriberToPublish != null) {
			// the subscriber gets its own clone of the custom data
			ExperimentCustomData clonedCustomData = (ExperimentCustomData) exCustomData
					.clone();
			subscriberToPublish.onExperimentDataArrived(clonedCustomData);
		}
	}

	/**
	 * gets the server data relevant to the client prodivers
	 */
	public abstract void getExperimentsDataFromServerAsync();

	/**
	 * will be called when unity method of notify is called, notifies subscriber
	 * with cached expirement data
	 */
	public void NotifySubscribersOfExperiment(String experimentName) {
		IABTestingSubscriber subscriber = getSubscriberByExpirementName(experimentName);

		if (subscriber != null) {
			// From here delivery is up to the subscriber, which may hold the request until data
			// arrives.
			subscriber.notifyAsync();
		} else {
			if (L.isEnabled())
				L.e(
						"could not find subscriber for experiment %s. probably config error",
						experimentName);
		}

	}

	public abstract void reportExperimentEvent(String experimentName,
			String experimentEvent);

}
