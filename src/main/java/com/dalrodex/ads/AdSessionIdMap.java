/*
 * Keeps the latest random UUID session id for each provider and ad type. newSession creates or
 * replaces the id for a key, and getSessionId returns null until newSession has been called for
 * that provider and type.
 */
package com.dalrodex.ads;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An AdSessionIdMap maintains an ad sessionId per ad provider and ad type.
 */
public class AdSessionIdMap {

    /**
     * Keys are the provider id plus a lowercase type suffix, for example "X_video", so one
     * provider id used for several ad types gets a separate entry for each type.
     */
    private final Map<String, String> mMap;

    public AdSessionIdMap() {
        mMap = new HashMap<String, String>();
    }

    public void newSession(VideoAdProvider provider) {
        String key = provider.getId() + "_video";
        // Overwrites any earlier id for this key, so older session ids are no longer returned.
        mMap.put(key, UUID.randomUUID().toString());
    }

    public String getSessionId(VideoAdProvider provider) {
        return mMap.get(provider.getId() + "_video");
    }

    public void newSession(IncentivisedVideoAdProvider provider) {
        String key = provider.getId() + "_incentivised";
        mMap.put(key, UUID.randomUUID().toString());
    }

    public String getSessionId(IncentivisedVideoAdProvider provider) {
        return mMap.get(provider.getId() + "_incentivised");
    }

    public void newSession(InterstitialProvider provider) {
        String key = provider.getId() + "_interstitial";
        mMap.put(key, UUID.randomUUID().toString());
    }

    public String getSessionId(InterstitialProvider provider) {
        return mMap.get(provider.getId() + "_interstitial");
    }

    public void newSession(BannerProvider provider) {
        String key = provider.getId() + "_banner";
        mMap.put(key, UUID.randomUUID().toString());
    }

    public String getSessionId(BannerProvider provider) {
        return mMap.get(provider.getId() + "_banner");
    }
}
