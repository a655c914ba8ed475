/*
 * Stand-in for the phone that hosts the library: Robolectric plays Android. It starts the stand-in
 * servers, gives the device what a phone has and Robolectric's lacks (an IMSI, an Android id, a last
 * known location: PhoneApp), lets Robolectric create DalrodexApp, takes DalrodexActivity
 * through its life cycle and ships the remote log once. Not a test: the README's start command runs
 * it alone (mvn test -Dtest=StartHost), with Robolectric's log on stdout.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrodex.publishingkit.DalrodexActivity;
import com.norrolio.logger.RemoteLogger;

import norrolio.common.logger.LoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(HostRunner.class)
public class StartHost {

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer(true);
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			ActivityController<DalrodexActivity> activity = Robolectric.buildActivity(DalrodexActivity.class)
					.create().start().resume();
			runMainLooper(5000);
			RemoteLogger.dumpNow();
			runStartedServices(app);
			runMainLooper(3000);
			activity.pause().stop().destroy();
			runMainLooper(500);
		} finally {
			server.stop();
		}
	}

	public static void giveDevice(Application app) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310260000000042");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(48.8566);
		location.setLongitude(2.3522);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** Android's part: runs the main looper while the library's background work goes on. */
	public static void runMainLooper(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Android's part: runs the log shipping service that the library asked for. */
	public static void runStartedServices(Application app) {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (LoggingService.LOGGER_SERVICE_ACTION.equals(i.getAction())) {
				Robolectric.buildService(LoggingService.class, i).create().startCommand(0, 1);
			}
		}
	}
}
