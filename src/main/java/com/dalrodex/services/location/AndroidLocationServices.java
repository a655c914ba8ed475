/*
 * Provides location through Google Play Services and keeps the last known place in persistent
 * storage. onStart and onStop connect and disconnect one GoogleApiClient, whose connection events
 * go to the listener given to setListener. retrieveLocation reads the client's last known fix and
 * turns it into a Location with country and continent codes in a background geocoding task. The
 * save and load methods write and read a Location as a fixed byte layout under the storage key
 * Location.
 */
package com.dalrodex.services.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.services.storage.StorageServices;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

public class AndroidLocationServices implements LocationServices, OnConnectionFailedListener, ConnectionCallbacks {

    private Context mContext;
    private GoogleApiClient mLocationClient;
    private LocationServicesListener mListener;

    public AndroidLocationServices() {
        mContext = AppContextHolder.getApplicationContext();
        // The client is built on the application context, with this object as both its connection
        // and its failure callback; nothing connects until onStart.
        mLocationClient = new GoogleApiClient.Builder(mContext).addApi(com.google.android.gms.location.LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void setListener(LocationServicesListener listener) {
        // Set this before onStart, because the three connection callbacks call mListener without a
        // null check.
        mListener = listener;
    }

    @Override
    public void onStart() {
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        mLocationClient.disconnect();
    }

    @Override
    public void retrieveLocation(LocationListener listener) {
        // This returns the most recent cached fix and does not request a new one. A null fix is
        // reported at once on the calling thread; otherwise the fix is reverse-geocoded in a
        // background task and the result arrives later on the main thread.
        android.location.Location lastLocationFromGooglePlayServices = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (lastLocationFromGooglePlayServices != null) {
            new GetAddressTask(mContext, listener).execute(lastLocationFromGooglePlayServices);
        } else {
            listener.onLocationAvailable(null);
        }
    }

    @Override
    public boolean isLocationSupported() {
        int googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // Any status other than SUCCESS, such as Play Services missing, disabled or out of date,
        // counts as unsupported.
        return (googlePlayStatus == ConnectionResult.SUCCESS);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mListener.onLocationConnected();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mListener.onLocationDisconnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mListener.onLocationConnectionFailed();
    }

    @Override
    public Location loadLocationFromPersistentStorage() {
        StorageServices ss = ServicesProvider.instance.getStorageServices();

        // Returns null when no record is stored. The record has the layout written by
        // saveLocationToPersistentStorage: two doubles, then each code as a four-byte length
        // followed by its bytes; a length of zero leaves that code null.
        Location location = null;
        if (ss.propertyExists("Location")) {
            byte[] locationBytes = ss.getProperty("Location");
            ByteBuffer ser = ByteBuffer.wrap(locationBytes);
            double lat = ser.getDouble();
            double lon = ser.getDouble();

            String countryCode = null;
            int countryLength = ser.getInt();
            byte[] countryBytes = new byte[countryLength];
            if (countryLength > 0) {
                ser.get(countryBytes);
                countryCode = new String(countryBytes);
            }
            
            String continentCode = null;
            int continentLength = ser.getInt();
            byte[] continentBytes = new byte[continentLength];
            if (continentLength > 0) {
                ser.get(continentBytes);
                continentCode = new String(continentBytes);
            }
            // Time is not part of the stored record, so a loaded location always has time 0.
            location = new Location(lat, lon, 0, countryCode, continentCode);
        } else {
            if (L.isEnabled()) L.d("Location not set in persistent storage.");
        }
        return location;
    }

    @Override
    public void saveLocationToPersistentStorage(Location location) {
        try {
            // Worked size for country US and continent NORTH_AMERICA: 16 + 4 + 2 + 4 + 13 = 39
            // bytes. ByteBuffer uses big-endian order by default for both these writes and the
            // reads when loading.
            int numBytesForDoubles = 16;
            int numBytesForCountryLengthInt = 4;
            int numBytesForContinentLengthInt = 4;
            int dataSize = numBytesForDoubles + 
                             numBytesForCountryLengthInt +
                             location.getmCountryCode().length() +
                             numBytesForContinentLengthInt +
                             location.getmContinentCode().length();
            ByteBuffer ser = ByteBuffer.allocate(dataSize);
            ser.putDouble(location.getmLatitude());
            ser.putDouble(location.getmLongitude());
            ser.putInt(location.getmCountryCode().length());
            ser.put(location.getmCountryCode().getBytes("UTF-8"));
            ser.putInt(location.getmContinentCode().length());
            ser.put(location.getmContinentCode().getBytes("UTF-8"));
            ServicesProvider.instance.getStorageServices().setProperty("Location", ser.array());
        } catch (IOException e) {
            if (L.isEnabled()) L.e("Unable to write location data to persistent storage");
        }
    }

    private class GetAddressTask extends AsyncTask<android.location.Location, Void, Location> {
        Context mContext;
        LocationListener mListener;

        public GetAddressTask(Context context, LocationListener listener) {
            super();
            mContext = context;
            mListener = listener;
        }

        @Override
        protected Location doInBackground(android.location.Location... params) {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            android.location.Location loc = params[0];
            List<Address> addresses = null;
            Location location = null;
            try {
                // At most one address is requested. An IOException, such as a missing network or
                // geocoder backend, or an IllegalArgumentException from out-of-range coordinates
                // is swallowed and leaves addresses null, so the task yields null.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e1) {

            } catch (IllegalArgumentException e) {

            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // The continent comes from the Continents table and is null when the country code
                // is null or not in it; the fix time is kept.
                location = new Location(loc.getLatitude(), loc.getLongitude(), loc.getTime(), address.getCountryCode(), Continents.fromLocation(address.getCountryCode()));
            }
            return location;
        }
        
        @Override
        protected void onPostExecute(Location result) {
            // onPostExecute runs on the main thread, so the listener can touch the UI here.
            mListener.onLocationAvailable(result);
        }
    }
}
