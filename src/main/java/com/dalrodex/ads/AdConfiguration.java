package com.dalrodex.ads;

import java.util.List;
import java.util.Map;

/**
 * The MEDIA_TYPE_* and device strings are used verbatim in configuration map keys. Lookups compare
 * them with equals, so spelling and case must match the configuration's keys exactly.
 */
public interface AdConfiguration {
    /**
     * Types of media/ad-formats supported by the Ad Engine
     */
    public static final String MEDIA_TYPE_VIDEO = "VIDEO";
    /**
     * Incentivised video is a separate media type with its own provider list, not a variant of
     * VIDEO.
     */
    public static final String MEDIA_TYPE_INCENTIVISED_VIDEO = "INCENTIVISED_VIDEO";
    public static final String MEDIA_TYPE_BANNER = "BANNER";
    public static final String MEDIA_TYPE_INTERSTITIAL = "INTERSTITIAL";

    /**
     * Types of delivery platforms supported by the Ad Engine
     */
    public static final String ANDROID_DEVICE = "ANDROID";
    /**
     * AdLogic always serves as ANDROID_DEVICE, so entries keyed to this value are never selected
     * by it.
     */
    public static final String IOS_DEVICE = "IOS";

    /**
     * Returns an id which distinguishes between Ad Engine configurations.
     * @return the id, or null if not available.
     */
    public String getId();

    /**
     * Possibly syncs the configuration (in a non-blocking method).
     */
    public void syncConfiguration();

    /**
     * Returns the {@code AdConfigurationParameters} to list of Provider ids
     * @return returns entire configuration map
     */
    public Map<AdConfigurationParameters, List<String>> getAdConfigurationMap();

    /**
     * Returns the provider id configured to the given media type in the given location.
     *
     * @param mediaType Type of media: VIDEO, INCENTIVISED_VIDEO, BANNER or INTERSTITIAL.
     * @param location The location's country-code or continent-code.
     * @return the configured provider id.
     */
    public String getProviderId(String mediaType, String location);
}
