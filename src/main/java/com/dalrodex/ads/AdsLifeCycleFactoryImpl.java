package com.dalrodex.ads;

import android.app.Activity;

/**
 * The factory AdsLifeCycleFactoryAbstract loads by name; it gives the ads life-cycle for Unity
 * games.
 */
public class AdsLifeCycleFactoryImpl extends AdsLifeCycleFactoryAbstract {

	public AdsLifeCycleFactoryImpl() {
	}

	@Override
	public AdsLifeCycle createLifeCycle(Activity activity) {
		return new UnityAdsLifeCycle(activity);
	}
}
