package com.dalrodex.ads;

/**
 * Common base of every ad provider type. The id is how the ad configuration names the provider,
 * and AdLogic keys its providers by it.
 */
public interface BaseAdProvider {
	String getId();
}
