package com.dalrodex.services.location;

/**
 * Receives the answer of {@link LocationServices#retrieveLocation}.
 */
public interface LocationListener {

    /**
     * @param location the location, or null when none is available
     */
    void onLocationAvailable(Location location);
}
