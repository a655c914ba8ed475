/*
 * Holds one experiment result: its name, the chosen group, and a map from each variable name to
 * its value. The Amazon manager builds it and hands it to subscribers; clone gives each subscriber
 * its own copy of the map while sharing the strings.
 */
package com.dalrodex.abtesting;

import java.util.HashMap;
import java.util.Map;

public class ExperimentCustomData implements Cloneable{
	
	private String mExperimentName;
	private String mExperimentGroup;
	private Map<String, String> mExperimentValuesMap;  //kvps of name of variable to its value
	
	/**
	 * Used only by clone, which then sets every field itself.
	 */
	private ExperimentCustomData()
	{
		
	}
	public ExperimentCustomData(String experimentName, String experimentGroup, Map<String, String> experimentValuesMap) 
	{
		mExperimentName = experimentName;
		mExperimentGroup = experimentGroup;
		mExperimentValuesMap = experimentValuesMap;
	}
	
	public String getExperimentName() {
		return mExperimentName;
	}
	public String getExperimentGroup(){
		return mExperimentGroup;
	}
	public Map<String, String> getExperimentValues() {
		return mExperimentValuesMap;
	}


	@Override
	public Object clone() {
		ExperimentCustomData clonedData = new ExperimentCustomData();
		clonedData.mExperimentName = mExperimentName;
		clonedData.mExperimentGroup = mExperimentGroup;
		// A fresh HashMap is filled entry by entry, so a subscriber that changes its map leaves
		// the original untouched.
		clonedData.mExperimentValuesMap = new HashMap<String, String>();
		for (String key : mExperimentValuesMap.keySet()) {
			clonedData.mExperimentValuesMap.put(key, mExperimentValuesMap.get(key));
		}
		
		return clonedData;
	}
	
	
	
	
}
