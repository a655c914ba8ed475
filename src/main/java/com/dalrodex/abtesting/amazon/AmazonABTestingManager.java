/*
 * Fetches the chosen variation of each configured experiment from Amazon Insights, publishes it to
 * that experiment's subscriber, and records experiment events there. The constructor reads the
 * public and private keys from DalrodexConfig and builds the Insights instance that both the fetch
 * and report methods use. Each request carries its experiment name and variable list in an
 * ExperimentInsightsCallback, so results that arrive in any order still reach the right
 * subscriber.
 */
package com.dalrodex.abtesting.amazon;

import android.content.Context;

import com.amazon.insights.ABTestClient;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.Event;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;
import com.dalrodex.abtesting.ABTestingManager;
import com.dalrodex.abtesting.ExperimentCustomData;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonABTestingManager extends ABTestingManager{

	private AmazonInsights insightsInstance;
	
	public AmazonABTestingManager(Context context) {
		super();
		initAmazonABTestingSDK(context);
	}


	private void initAmazonABTestingSDK(Context context) {
		String amazonAbTestingPublicKey = DalrodexConfig.getInstance().getAmazonABTestingAppPublicKey();
		String amazonAbTestingPrivateKey = DalrodexConfig.getInstance().getAmazonABTestingAppPrivateKey();
        InsightsCredentials credentials = AmazonInsights.newCredentials(amazonAbTestingPublicKey, amazonAbTestingPrivateKey);
        insightsInstance = AmazonInsights.newInstance(credentials, context);
       
	}
	

	
	/**
	 * gets the server data relevant to the client prodivers and publishes it to subscribers
	 */
	@Override
	public void getExperimentsDataFromServerAsync()	{
		
		if (L.isEnabled())
			L.d("%s - start loading data from amazon server AB Testing", TAG);
		
		// One request per experiment name from config; each response arrives asynchronously
		// through its own callback, and no request waits for another.
		final ABTestClient abClient = insightsInstance.getABTestClient();
		String[] experimentNames = getExperimentsNames();
		for (int i = 0; i < experimentNames.length; i++) {
			final String experimentName = experimentNames[i];
			// Captured into the callback so that onComplete and onError fill exactly these
			// variables.
			final List<String> experimentVariables  = getExperimentVariablesByExperimentName(experimentName);
			
			abClient.getVariations(experimentName)
			.setCallback(new ExperimentInsightsCallback<VariationSet>(experimentName, experimentVariables) {

	            @Override
	            public void onComplete(VariationSet variations) {
	            	// Retrieve a reference to the chosen Variation from the returned VariationSet.
	            	Variation currentVariation = variations.getVariation(getExperimentName());
	            	List<String> experimentVariables =  getExperimentVariables();
	            	Map<String, String> experimentValuesMap = new HashMap<String, String>();
	            	// Every configured variable gets an entry: the variation's value when it
	            	// defines one, otherwise EXPERIMENT_DEFAULT_VALUE. Example: variables [color,
	            	// size] with a variation that defines only color yield {color=its value,
	            	// size=EXPERIMENT_DEFAULT_VALUE}.
	            	for (String experimentVariable : experimentVariables) {
						if (currentVariation.containsVariable(experimentVariable)) {
							String CurrentValue = currentVariation.
									getVariableAsString(experimentVariable, AmazonABTestingManager.this.EXPERIMENT_DEFAULT_VALUE);
							experimentValuesMap.put(experimentVariable, CurrentValue);
						}
						else {
							experimentValuesMap.put(experimentVariable, AmazonABTestingManager.this.EXPERIMENT_DEFAULT_VALUE);
						}
					}

	            	// The group is the chosen variation's own name; the error path uses
	            	// EXPERIMENT_DEFAULT_VALUE instead.
	            	String experimentGroup = variations.getVariation(getExperimentName()).getName();
	            	ExperimentCustomData exCustomData = new ExperimentCustomData(getExperimentName(), 
	            														 experimentGroup, 
	            														 experimentValuesMap);
	            	// Delivered only if a subscriber is registered under this name, and as a
	            	// clone, so the subscriber never shares this map.
	            	publishExperimentDataToSubscribers(getExperimentName(), exCustomData);
	            }

	            @Override
	            public void onError(InsightsError error) {
	            	// No variation came, so every variable gets EXPERIMENT_DEFAULT_VALUE and the
	            	// subscriber still hears, as it does of a variable absent from a variation.
	            	Map<String, String> experimentValuesMap = new HashMap<String, String>();
	            	for (String experimentVariable : getExperimentVariables()) {
	            		experimentValuesMap.put(experimentVariable, AmazonABTestingManager.this.EXPERIMENT_DEFAULT_VALUE);
	            	}
	            	publishExperimentDataToSubscribers(getExperimentName(), new ExperimentCustomData(getExperimentName(),
	            			AmazonABTestingManager.this.EXPERIMENT_DEFAULT_VALUE, experimentValuesMap));
	            }
	        });
		}
	}

	/***
	 * reports event to server
	 * @param experimentName experimentname whos event we are reporting
	 * @param experimentEvent event to report for experiment
	 */
	public void reportExperimentEvent(String experimentName, String experimentEvent) {
        // Creates an event named by experimentEvent and records it through the Insights event
        // client.
        Event event = insightsInstance.getEventClient().createEvent(experimentEvent);
        insightsInstance.getEventClient().recordEvent(event);
	}
}
