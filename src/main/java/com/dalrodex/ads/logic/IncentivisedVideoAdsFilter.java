/*
 * Accepts every incentivised video ad provider, so filtering with it keeps the whole collection.
 */
package com.dalrodex.ads.logic;

import com.dalrodex.ads.IncentivisedVideoAdProvider;

import norrolio.common.utils.CollectionUtils;

public class IncentivisedVideoAdsFilter implements CollectionUtils.Predicate<IncentivisedVideoAdProvider> {
	@Override
	public boolean accept(IncentivisedVideoAdProvider object) {
		return true;
	}
}
