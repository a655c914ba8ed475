/*
 * Checks that the app, created by HostTestCase before the test, registers the device with the
 * server exactly once at start. The registration is sent with the phone's IMSI and Android id
 * under a registration id beginning "123456789012:". A later start broadcast then finds the stored
 * id and queues no new background task.
 */
package com.dalrodex.gcm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrodex.testing.HostTestCase;
import com.dalrodex.utils.gcm.handlers.AutomaticRetryExponentialBackOff;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PushRegistrationTest extends HostTestCase {

	@Test
	public void startUpRegistersDeviceOnceWithTheServer() throws Exception {
		// Registration runs in the background, so waitFor drives the main looper for up to 10 s
		// until the server has recorded an entry.
		assertTrue("no registration", waitFor(() -> !sServer.registrations.isEmpty()));
		assertEquals(1, sServer.registrations.size());
		String regId = sServer.registrations.keySet().iterator().next();
		JSONObject body = new JSONObject(sServer.registrations.get(regId));
		assertTrue(regId, regId.startsWith("123456789012:"));
		assertEquals("310260000000042", body.getString("IMSI"));
		assertEquals("a1b2c3d4e5f60718", body.getString("android_id"));

		// a later start finds the stored registration id and starts no registration
		List<Runnable> registrations = new ArrayList<>();
		// Robolectric's paused AsyncTask executor is replaced by a list, so any AsyncTask the
		// broadcast starts is captured instead of run; an empty list after idle() means none was
		// started.
		ShadowPausedAsyncTask.overrideExecutor(registrations::add);
		app().sendBroadcast(new Intent(AutomaticRetryExponentialBackOff.ACTION).setPackage(app().getPackageName()));
		idle();
		assertTrue(registrations.isEmpty());
	}
}
