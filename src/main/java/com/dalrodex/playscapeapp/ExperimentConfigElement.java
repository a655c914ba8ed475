/*
 * Holds one experiment parsed from configuration: its name, the type that start-up loads as a
 * subscriber class name, and its extra values. The getter returns the stored list itself.
 */
package com.dalrodex.playscapeapp;

import java.util.List;

public class ExperimentConfigElement {

	private String mExperimentName;
	private String mExperimentType;
	private List<String> mExperimentVars;

	public ExperimentConfigElement(
			String experimentName,
			String experimentType,
			List<String> experimentVars) {
		mExperimentName = experimentName;
		mExperimentType = experimentType;
		mExperimentVars = experimentVars;
	}

	public List<String> getExperimentVars() {
		return mExperimentVars;
	}
	
	public String getExperimentName() {
		return mExperimentName;
	}
	
	public String getExperimentType() {
		return mExperimentType;
	}
}
