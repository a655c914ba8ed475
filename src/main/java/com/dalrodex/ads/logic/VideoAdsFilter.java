/*
 * Accepts every video ad provider, so filtering with it keeps the whole collection.
 */
package com.dalrodex.ads.logic;

import com.dalrodex.ads.VideoAdProvider;

import norrolio.common.utils.CollectionUtils;

public class VideoAdsFilter implements CollectionUtils.Predicate<VideoAdProvider> {
	@Override
	public boolean accept(VideoAdProvider object) {
		return true;
	}
}
