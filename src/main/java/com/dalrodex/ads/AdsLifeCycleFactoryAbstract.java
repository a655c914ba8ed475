/*
 * Returns one AdsLifeCycle, created on the first call and reused after that. When the
 * configuration enables the ads system, it loads AdsLifeCycleFactoryImpl by name, creates it with
 * its no-argument constructor and invokes its createLifeCycle(Activity) reflectively. Each
 * reflective failure is logged and otherwise ignored. If ads are disabled, a step fails, or the
 * factory returns null, a DoNothingAdsLifeCycle is used instead.
 */
package com.dalrodex.ads;

import android.app.Activity;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AdsLifeCycleFactoryAbstract {
	
	/**
	 * Contains the name of the AdsLifeCycleFactory implementation, which is loaded via reflection.
	 */
	private static final String LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME =
			"com.dalrodex.ads.AdsLifeCycleFactoryImpl";
	
	/**
	 * The name of the {@link #createLifeCycle(Activity)} method, which is invoked via reflection
	 * on the implementation instance.
	 */
	private static final String CREATE_LIFE_CYCLE_METHOD_NAME =
			"createLifeCycle";
	
	/**
	 * Shared by all callers; it keeps the activity passed on the first call, and the activity
	 * argument of later calls is ignored.
	 */
	private static AdsLifeCycle sLifeCycle;
	
	public abstract AdsLifeCycle createLifeCycle(Activity activity);
	
	public static AdsLifeCycle getLifeCycle(Activity activity) {
		if(sLifeCycle == null) {
			if(DalrodexConfig.getInstance().getEnableAdsSystem()) {
				try {
					Class<?> lifeCycleFactoryClass = Class.forName(LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
					try {
						Object factory = lifeCycleFactoryClass.newInstance();
						
						try {
							Method createLifeCycleMethod = lifeCycleFactoryClass.getMethod(CREATE_LIFE_CYCLE_METHOD_NAME, Activity.class);
							
							try {
								// InvocationTargetException wraps any exception thrown inside
								// createLifeCycle, so a failing implementation also falls back to
								// the default.
								sLifeCycle = (AdsLifeCycle) createLifeCycleMethod.invoke(factory, activity);
							} catch(IllegalArgumentException e) {
								if(L.isEnabled())
									L.d("%s Unable to instansiate %s, using default implementation.", 
										e.getClass().getSimpleName(), 
										LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
							} catch(InvocationTargetException e) {
								if(L.isEnabled())
									L.d("%s Unable to instansiate %s, using default implementation.", 
										e.getClass().getSimpleName(), 
										LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
							}
						} catch(NoSuchMethodException e) {
							if(L.isEnabled())
								L.d("%s Unable to instansiate %s, using default implementation.", 
									e.getClass().getSimpleName(), 
									LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
						}
						
					} catch(InstantiationException e) {
						if(L.isEnabled())
							L.d("%s Unable to instansiate %s, using default implementation.", 
								e.getClass().getSimpleName(), 
								LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
					} catch(IllegalAccessException e) {
						if(L.isEnabled())
							L.d("%s Unable to instansiate %s, using default implementation.", 
								e.getClass().getSimpleName(), 
								LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
					}
				} catch(ClassNotFoundException e) {
					if(L.isEnabled())
						L.d("%s Unable to instansiate %s, using default implementation.", 
								e.getClass().getSimpleName(), 
								LIFE_CYCLE_FACTORY_IMPL_CLASS_NAME);
				}
			}
			
			if(sLifeCycle == null) {
				sLifeCycle = new DoNothingAdsLifeCycle(activity);
			}
		}
		
		return sLifeCycle;
	}
	
}
