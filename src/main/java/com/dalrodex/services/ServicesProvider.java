package com.dalrodex.services;

import com.dalrodex.services.location.AndroidLocationServices;
import com.dalrodex.services.location.LocationServices;
import com.dalrodex.services.storage.AndroidStorageServices;
import com.dalrodex.services.storage.StorageServices;

/**
 * The process's platform services, each made on first use. Their constructors read
 * AppContextHolder, so start-up must have set it first.
 */
public class ServicesProvider {

    public static ServicesProvider instance = new ServicesProvider();

    private LocationServices mLocationServices;
    private StorageServices mStorageServices;

    public synchronized LocationServices getLocationServices() {
        if (mLocationServices == null) {
            mLocationServices = new AndroidLocationServices();
        }
        return mLocationServices;
    }

    public synchronized StorageServices getStorageServices() {
        if (mStorageServices == null) {
            mStorageServices = new AndroidStorageServices();
        }
        return mStorageServices;
    }
}
