package com.dalrodex.testing;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder, for every test (robolectric.properties): it places any location in the
 * country set here, or finds no address while none is set. Robolectric's own geocoder answers per
 * instance only, and the library makes its own.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
	public static volatile String sCountryCode;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> addresses = new ArrayList<>();
		String countryCode = sCountryCode;
		if (countryCode != null) {
			Address address = new Address(Locale.US);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setCountryCode(countryCode);
			addresses.add(address);
		}
		return addresses;
	}
}
