/*
 * Accepts every banner provider, so filtering with it keeps the whole collection.
 */
package com.dalrodex.ads.logic;

import com.dalrodex.ads.BannerProvider;

import norrolio.common.utils.CollectionUtils;

public class BannerFilter implements CollectionUtils.Predicate<BannerProvider> {
	@Override
	public boolean accept(BannerProvider object) {
		return true;
	}
}
