/* Stand-in for the Chartboost SDK's CBError: the error kinds handed to the ChartboostDelegate
 * (stubs/, not the real SDK). */
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND,
		INTERNET_UNAVAILABLE
	}

	/**
	 * Only a parameter type of the delegate; no click is ever recorded here.
	 */
	public enum CBClickError {
	}
}
