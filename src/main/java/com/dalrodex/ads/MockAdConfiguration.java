/*
 * Supplies a fixed, built-in ad configuration with no network or storage: for location "*" and
 * ANDROID it maps VIDEO to Vungle, INTERSTITIAL to MoPub then Chartboost, and BANNER to MoPub.
 */
package com.dalrodex.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockAdConfiguration implements AdConfiguration {
    private final Map<AdConfigurationParameters, List<String>> mMap;

    /**
     * configSyncUrl is ignored; the map is built once here and the same mutable HashMap is
     * returned on every call.
     */
    public MockAdConfiguration(final String configSyncUrl) {
        mMap = new HashMap<>();

        List<String> videoList = new ArrayList<>();
        videoList.add("Vungle");
        mMap.put(new AdConfigurationParameters("*", "ANDROID", "VIDEO"), videoList);

        List<String> interList = new ArrayList<>();
        interList.add("MoPub");
        interList.add("Chartboost");
        mMap.put(new AdConfigurationParameters("*", "ANDROID", "INTERSTITIAL"), interList);

        List<String> bannersList = new ArrayList<>();
        bannersList.add("MoPub");
        mMap.put(new AdConfigurationParameters("*", "ANDROID", "BANNER"), bannersList);
    }

    /**
     * Does nothing, so the map never changes after construction.
     */
    @Override
    public void syncConfiguration() {

    }

    @Override
    public Map<AdConfigurationParameters, List<String>> getAdConfigurationMap() {
        return mMap;
    }

    /**
     * getId and getProviderId both return null, so no provider id is available from this
     * configuration.
     */
    @Override
    public String getId() {
        return null;
    }
    @Override
    public String getProviderId(String providerName, String idType){
        return null;
    }
}
