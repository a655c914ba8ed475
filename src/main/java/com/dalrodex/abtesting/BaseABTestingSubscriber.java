package com.dalrodex.abtesting;

/**
 * Holds the latest data and a pending flag, so a notify request and arriving data can meet in
 * either order.
 */
public abstract class BaseABTestingSubscriber implements IABTestingSubscriber {
	private ExperimentCustomData mExperimentCustomData ;
	private boolean mIsCallBackWaiting ;
	
	public BaseABTestingSubscriber() {
		mExperimentCustomData = null;
		mIsCallBackWaiting = false;
	}
	
	
	/**
	 * saves latest experiment data
	 */
	public void cacheExperimentData(ExperimentCustomData experimentCustomData) {
		// Overwrites any earlier data. Passing null makes hasCachedExperimentData false again.
		mExperimentCustomData = experimentCustomData;
	}
	
	/**
	 * states whether cached experiment data exists
	 */
	public boolean hasCachedExperimentData() { 
		return mExperimentCustomData != null;
	}
	
	/**
	 * returns cached experiment custom data
	 */
	public ExperimentCustomData getCachedExperimentData() {
		return mExperimentCustomData;
	}
	
	/**
	 * sets notion of whether callback call is waiting, this waiting is relevant when 
	 * callback arives before notify call was made, will call the callback method
	 * when notify method is called
	 */
	public void setIsCallabckWating(boolean isWaiting) {
		mIsCallBackWaiting = isWaiting;
	}
	
	/**
	 * obtains the state of waiting of callback
	 */
	public boolean getIsCallabckWating() {
		return mIsCallBackWaiting;
	}

}
