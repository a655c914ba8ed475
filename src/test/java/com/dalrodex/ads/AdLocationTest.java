/*
 * Checks that the interstitial provider follows the device's country. With a stored configuration
 * and the geocoder reporting a country, that country's rule picks the provider; after a restart in
 * a country with no rule, the continent's rule is used and the preload report records that choice.
 */
package com.dalrodex.ads;

import static com.dalrodex.ads.ExternalAdsMethodsTest.reported;
import static org.junit.Assert.assertTrue;

import com.dalrodex.publishingkit.DalrodexActivity;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.testing.HostGeocoder;
import com.dalrodex.testing.HostTestCase;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdLocationTest extends HostTestCase {

	/** The configuration an earlier session downloaded: interstitials by country, continent, or anywhere. */
	private static final String STORED_CONFIG = "{\"Id\":\"stored-1\",\"Config\":["
			+ "{\"OS\":\"ANDROID\",\"Location\":\"*\",\"MediaType\":\"INTERSTITIAL\",\"Providers\":\"AdMob\"},"
			+ "{\"OS\":\"ANDROID\",\"Location\":\"EUROPE\",\"MediaType\":\"INTERSTITIAL\",\"Providers\":\"MillennialMedia,AdMob\"},"
			+ "{\"OS\":\"ANDROID\",\"Location\":\"FR\",\"MediaType\":\"INTERSTITIAL\",\"Providers\":\"StartApp,AdMob\"}]}";

	@Test
	public void locationInANewCountryResetsTheAdLogic() throws Exception {
		// Stored before the activity is built so start-up already finds this configuration.
		ServicesProvider.instance.getStorageServices().setProperty("AdsConfigJson", STORED_CONFIG.getBytes(StandardCharsets.UTF_8));
		HostGeocoder.sCountryCode = "FR";
		ActivityController<DalrodexActivity> activity = Robolectric.buildActivity(DalrodexActivity.class).create().start();
		// Waits for the location lookup, since the provider choice depends on it.
		assertTrue(waitFor(() -> AdLogic.lastLocation != null));
		ExternalAdsMethods.displayInterstitialAd(1, "paris");
		idle();
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=paris/MediaType=Interstitial/AdProvider=StartApp"));

		// Started again in Germany: no entry for the country, so its continent's.
		HostGeocoder.sCountryCode = "DE";
		// Stopping and restarting makes the app look up the location again, now giving DE.
		activity.stop().restart();
		assertTrue(waitFor(() -> "DE".equals(AdLogic.lastLocation.getmCountryCode())));
		ExternalAdsMethods.displayInterstitialAd(1, "berlin");
		idle();
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=berlin/MediaType=Interstitial/AdProvider=MillennialMedia"));
		// The preload report shows the selection path: user location DE matched no country rule,
		// so the EUROPE continent rule was taken.
		assertTrue(reported("Preloading/Started/Timing=AfterSuccess/Json=stored-1/UserLocation=DE/SelectedLocationType=Continent/SelectedLocation=EUROPE/MediaType=Interstitial/AdProvider=MillennialMedia"));
	}
}
