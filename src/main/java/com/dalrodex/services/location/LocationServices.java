package com.dalrodex.services.location;

/**
 * Device location for the ads, with the last known location kept in persistent storage.
 */
public interface LocationServices {

    /**
     * Receives the connection events; set it before onStart.
     */
    void setListener(LocationServicesListener listener);

    void onStart();

    void onStop();

    /**
     * Hands the current location, or null when there is none, to the listener.
     */
    void retrieveLocation(LocationListener listener);

    boolean isLocationSupported();

    /**
     * @return the stored location, or null when none was stored
     */
    Location loadLocationFromPersistentStorage();

    void saveLocationToPersistentStorage(Location location);
}
