/*
 * Keeps interstitial providers that support at least one enabled mode: e.g. new
 * InterstitialFilter(true, false) accepts only providers supporting non-overlay ads. The
 * constructor takes non-overlay first.
 */
package com.dalrodex.ads.logic;

import com.dalrodex.ads.InterstitialProvider;

import norrolio.common.utils.CollectionUtils;

public class InterstitialFilter implements CollectionUtils.Predicate<InterstitialProvider> {
	private boolean supportOverlay;
	private boolean supportNonOverlay; 
	
	public InterstitialFilter(boolean supportNonOverlay, boolean supportOverlay) {
		this.supportOverlay = supportOverlay;
		this.supportNonOverlay = supportNonOverlay;
	}
	
	@Override
	public boolean accept(InterstitialProvider object) {
		return (supportOverlay && object.supportsOverlay()) ||
			   (supportNonOverlay && object.supportsNonOverlay());
	}
}
