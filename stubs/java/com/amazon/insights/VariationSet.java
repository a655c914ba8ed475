/* Stand-in for the Amazon Insights SDK's VariationSet class: the variation allocated for each
 * requested experiment (stubs/, not the real SDK). */
package com.amazon.insights;

import java.util.Map;

public class VariationSet {

	private final Map<String, Variation> mVariations;

	VariationSet(Map<String, Variation> variations) {
		mVariations = variations;
	}

	public Variation getVariation(String experimentName) {
		return mVariations.get(experimentName);
	}
}
