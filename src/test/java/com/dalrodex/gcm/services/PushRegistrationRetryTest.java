/*
 * Starts the app with the push service unavailable and checks the registration retry. A failed
 * registration schedules an RTC alarm about five minutes ahead; firing it once the service is back
 * registers with the test server, and a later failure schedules a fresh alarm at the same delay. A
 * second test checks that a push received while a retry is pending still shows its notification.
 */
package com.dalrodex.gcm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrodex.gcm.services.impl.AndroidServiceProvider;
import com.dalrodex.testing.HostTestCase;
import com.dalrodex.testing.ShadowGoogleCloudMessaging;
import com.dalrodex.utils.gcm.handlers.AutomaticRetryExponentialBackOff;
import com.dalrodex.utils.gcm.handlers.NotificationActionListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** GCM is out of service when the app starts (Android's part: ShadowGoogleCloudMessaging). */
public class PushRegistrationRetryTest extends HostTestCase {

	@BeforeClass
	public static void gcmOutOfService() {
		ShadowGoogleCloudMessaging.sServiceAvailable = false;
	}

	@After
	public void gcmOutOfServiceForNextStart() {
		// Each test's start must see the service unavailable, because the first test turns it on
		// midway.
		ShadowGoogleCloudMessaging.sServiceAvailable = false;
	}

	@AfterClass
	public static void gcmBackInService() {
		ShadowGoogleCloudMessaging.sServiceAvailable = true;
	}

	@Test
	public void failedRegistrationSetsRetryAlarmWhoseFiringRegisters() throws Exception {
		assertTrue("no retry alarm", waitFor(() -> retryAlarm() != null));
		ScheduledAlarm alarm = retryAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// Five minutes in milliseconds, with a minute's tolerance for time spent before the check.
		assertEquals(System.currentTimeMillis() + 5 * 60 * 1000, alarm.triggerAtTime, 60 * 1000);
		assertTrue(sServer.registrations.isEmpty());

		ShadowGoogleCloudMessaging.sServiceAvailable = true;
		alarm.operation.send();
		idle();
		assertTrue("no registration after the retry", waitFor(() -> !sServer.registrations.isEmpty()));

		// Later the stored registration is dropped and registering fails again: the backoff starts over.
		app().getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().commit();
		ShadowGoogleCloudMessaging.sServiceAvailable = false;
		alarm.operation.send();
		idle();
		// A different alarm means the retry was scheduled again; the same five-minute delay shows
		// the backoff started over instead of growing.
		assertTrue("no second retry alarm", waitFor(() -> retryAlarm() != alarm));
		assertEquals(System.currentTimeMillis() + 5 * 60 * 1000, retryAlarm().triggerAtTime, 60 * 1000);
	}

	@Test
	public void registrationErrorTimeIsNotTakenForShownNotification() throws Exception {
		assertTrue("no retry alarm", waitFor(() -> retryAlarm() != null));
		// The broadcast is limited to this package so only the app's own receiver handles the
		// push.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
				.putExtra(NotificationActionListener.PARAM_MSG, ("{'campaign_id':'c20','campaign_name':'spring','icon':'ic_push',"
						+ "'message':'Play now','execution':{'action':'Market','destination':'com.other.game',"
						+ "'conditions':{'delayBetweenNotificationsHours':1}}}").replace('\'', '"')));
		idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// On failure the message holds the whole remote log, to show why no notification was
		// posted.
		assertNotNull(String.join("\n", activeLog()), shadowOf(nm).getNotification(AndroidServiceProvider.NOTIFICATION_ID));
	}

	private static ScheduledAlarm retryAlarm() {
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (alarm.operation != null
					&& AutomaticRetryExponentialBackOff.ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}
}
