package com.dalrodex.services.location;

/**
 * Connection events of the {@link LocationServices}.
 */
public interface LocationServicesListener {

    void onLocationConnected();

    void onLocationDisconnected();

    void onLocationConnectionFailed();
}
