/*
 * Insights callback base that carries one experiment's name and its configured variables, so that
 * the anonymous subclass in AmazonABTestingManager knows which experiment a response belongs to.
 */
package com.dalrodex.abtesting.amazon;

import com.amazon.insights.InsightsCallback;

import java.util.List;

public abstract class ExperimentInsightsCallback<T> extends InsightsCallback<T>{

	private String mExperimentName;
	private List<String> mExperimentVariables;
	
	public ExperimentInsightsCallback(String experimentName,
			List<String> experimentVariables) {
		super();
		mExperimentName = experimentName;
		mExperimentVariables = experimentVariables;
	}

	
	protected String getExperimentName() {
		return mExperimentName;
	}
	
	protected List<String> getExperimentVariables() {
		return mExperimentVariables;
	}
	
}
