/*
 * Tests the remote logger end to end on a Robolectric phone. Entries in log.txt carry device and
 * session fields, long messages are cut, and a growing log schedules a deferred dump. dumpNow
 * moves entries to shippableLog.txt for LoggingService to upload and back up, while a failed
 * upload keeps the file and lengthens the delay. Crashes are logged and shipped, IsAliveService
 * reports and re-arms its alarm, and entries reach Google Analytics. Helpers read the active log,
 * look up lines the server received, find the deferred-dump alarm and run the services the library
 * started.
 */
package com.norrolio.logger;

import static com.norrolio.logger.PlatformRemoteLogger.LOG_LEVEL_INFO;
import static com.norrolio.logger.PlatformRemoteLogger.LOG_LEVEL_WARN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Process;

import com.dalrodex.testing.HostTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import norrolio.common.logger.AndroidRemoteLogger;
import norrolio.common.logger.LoggingService;
import norrolio.common.logger.OnLogAlarmReceiver;
import norrolio.common.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import standin.StartHost;

/**
 * Runs every test under PhoneApp, so a recording default handler is in place before the library's
 * start.
 */
@Config(application = RemoteLogTest.PhoneApp.class)
public class RemoteLogTest extends HostTestCase {

	/**
	 * Android's part: before the application starts, the runtime has its default uncaught-exception
	 * handler.
	 */
	public static class PhoneApp extends standin.PhoneApp {
		/**
		 * The exception that reached the runtime's handler; cleared in each onCreate.
		 */
		static Throwable sRuntimeGot;

		@Override
		public void onCreate() {
			sRuntimeGot = null;
			// Set before super.onCreate, so a handler installed during the library's start can
			// hand exceptions on to this one, as the crash test checks.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> sRuntimeGot = ex);
			super.onCreate();
		}
	}

	@Test
	public void entriesCarryTheDeviceAndTheSessionValues() throws Exception {
		// The session values are set before the entry is written. The level session id is cleared
		// again before the analytics entry, whose PSAUX must then lack LVSID.
		RemoteLogger.setGameSessionId("gm-1");
		RemoteLogger.setNetSessionId("net-1");
		RemoteLogger.setGameAuxVars("{\"lives\":3}");
		RemoteLogger.setNetworkTime(1234);
		RemoteLogger.setLevelSessionId("lv-1");
		RemoteLogger.log(LOG_LEVEL_WARN, "Game", "game entry");
		RemoteLogger.setLevelSessionId(null);
		// The path is formatted with its arguments and prefixed, giving
		// track:/game_42/Level/forest/score=7 at INFO level.
		RemoteLogger.getFactory().getRemoteLogger().logAnalytics("Level/%s/score=%d", "forest", 7);

		JSONObject entry = entry("game entry");
		assertEquals("WARN", entry.getString("LL"));
		// Device fields every entry must hold; IM and AI must equal the phone's IMSI and Android
		// id.
		for (String key : "TS IM CI PM AV PK OV AI CV LA AD".split(" ")) assertTrue(key + " in " + entry, entry.has(key));
		assertEquals("310260000000042", entry.getString("IM"));
		assertEquals("a1b2c3d4e5f60718", entry.getString("AI"));
		assertEquals("42", entry.getString("PK"));
		assertEquals("1.0", entry.getString("AV"));
		assertEquals("{\"lives\":3}", entry.getString("GMAUX"));
		JSONObject aux = entry.getJSONObject("PSAUX");
		assertEquals("lv-1", aux.getString("LVSID"));
		assertEquals("net-1", aux.getString("NETSID"));
		assertEquals("gm-1", aux.getString("GMSID"));
		assertEquals("1234", aux.getString("NETTIME"));

		JSONObject analytics = entry("track:/game_42/Level/forest/score=7");
		assertEquals("INFO", analytics.getString("LL"));
		assertFalse(analytics.toString(), analytics.getJSONObject("PSAUX").has("LVSID"));
	}

	@Test
	public void longEntriesAreChoppedAndAFullLogAsksForADeferredDump() throws Exception {
		// 5005 characters: "long " plus 5000 x's.
		String longMessage = "long " + "x".repeat(5000);
		RemoteLogger.log(LOG_LEVEL_INFO, "Game", longMessage);
		// The message is cut to its first 4096 characters and marked " (chopped)", so each stored
		// entry is about 4 KB.
		assertEquals(longMessage.substring(0, 4096) + " (chopped)", entry("long ").getString("MS"));
		// One entry is still below the dump threshold, so no deferred-dump alarm is set yet.
		assertNull(deferredAlarm());

		// 20 entries of 4 KB pass the 64 KB dump threshold, though some KB wait in the writer's buffers.
		for (int i = 0; i < 19; i++) RemoteLogger.log(LOG_LEVEL_INFO, "Game", longMessage);
		assertNotNull(deferredAlarm());
	}

	@Test
	public void dumpShipsTheLogToTheServerAndKeepsABackup() throws Exception {
		RemoteLogger.log(LOG_LEVEL_INFO, "Game", "shipped entry");
		// dumpNow moves the active entries into shippableLog.txt before any upload runs.
		RemoteLogger.dumpNow();
		File shippable = FileUtils.getFile(app(), "shippableLog.txt", false);
		assertTrue(read(shippable).contains("shipped entry"));

		// After a successful upload the shippable file is gone, and exactly one backup ending in
		// _shippableLog.txt keeps its content.
		ship();
		assertTrue(sServer.logLines.toString(), received("shipped entry"));
		assertFalse(shippable.exists());
		File[] backups = shippable.getParentFile().listFiles((dir, name) -> name.endsWith("_shippableLog.txt"));
		assertEquals(1, backups.length);
		assertTrue(read(backups[0]).contains("shipped entry"));
	}

	@Test
	public void dumpAsksTheServiceForTheShippableLogAndASecondStartLeavesNoWakeLockHeld() throws Exception {
		RemoteLogger.log(LOG_LEVEL_INFO, "Game", "queued entry");
		RemoteLogger.dumpNow();
		// Other services may have been started first, so the loop skips ahead to the start
		// carrying the logger action.
		Intent start = shadowOf(app()).getNextStartedService();
		while (!LoggingService.LOGGER_SERVICE_ACTION.equals(start.getAction())) start = shadowOf(app()).getNextStartedService();
		assertEquals("shippableLog.txt", start.getStringExtra(LoggingService.LOG_FILE_NAME_BUNDLED_EXTRA_KEY));

		// Android's part: a second start arrives while the first upload is still queued or running.
		ServiceController<LoggingService> service = Robolectric.buildService(LoggingService.class, start).create().startCommand(0, 1);
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		service.startCommand(0, 2);
		assertTrue(waitFor(() -> !first.isHeld() && !ShadowPowerManager.getLatestWakeLock().isHeld()));
		assertTrue(sServer.logLines.toString(), received("queued entry"));
	}

	@Test
	public void failedUploadKeepsTheLogAndLengthensTheDeferredDelay() throws Exception {
		AndroidRemoteLogger logger = AndroidRemoteLogger.getInstance();
		File shippable = FileUtils.getFile(app(), "shippableLog.txt", false);
		// With the server stopped the upload fails: shippableLog.txt keeps the entry and the
		// deferred delay rises to 100000 ms.
		sServer.stop();
		try {
			RemoteLogger.log(LOG_LEVEL_INFO, "Game", "kept entry");
			RemoteLogger.dumpNow();
			ship();
			assertTrue(read(shippable).contains("kept entry"));
			assertEquals(100000, logger.mDeferredDumpDelayMs);
		} finally {
			// Restarted in finally so later tests find the server even when an assertion fails.
			sServer.start();
		}
		// The next dump ships the kept file; the entries written since wait in log.txt.
		RemoteLogger.log(LOG_LEVEL_INFO, "Game", "later entry");
		RemoteLogger.dumpNow();
		ship();
		assertTrue(sServer.logLines.toString(), received("kept entry"));
		assertFalse(received("later entry"));
		assertFalse(shippable.exists());
		assertTrue(String.join("\n", activeLog()).contains("later entry"));
		// A successful upload returns the delay to 10000 ms.
		assertEquals(10000, logger.mDeferredDumpDelayMs);
	}

	@Test
	public void crashIsLoggedAndShippedAndASecondCrashGoesToThePreviousHandler() throws Exception {
		RuntimeException crash = new RuntimeException("boom");
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Calls the default handler directly instead of throwing on a thread. A first crash is
		// logged at ASSERT, the process is killed, nothing reaches PhoneApp's handler, and a
		// deferred-dump alarm is set.
		handler.uncaughtException(Thread.currentThread(), crash);
		assertEquals("ASSERT", entry("CRASH - UNCAUGHT EXCEPTION message = boom").getString("LL"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(PhoneApp.sRuntimeGot);
		assertNotNull(deferredAlarm());

		// A second crash is treated as a crash loop: it is logged as CRASHLOOP and passed to the
		// previous handler.
		handler.uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, PhoneApp.sRuntimeGot);
		assertNotNull(entry("CRASHLOOP - UNCAUGHT EXCEPTION message = boom"));

		// Firing the deferred alarm starts the dump, and ship uploads the crash entry.
		fire(deferredAlarm());
		ship();
		assertTrue(sServer.logLines.toString(), received("CRASH - UNCAUGHT EXCEPTION message = boom"));
	}

	@Test
	public void isAliveServiceReportsDumpsAndReArmsItsAlarm() throws Exception {
		// The first started service is IsAliveService, started during the app's start.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(IsAliveService.class.getName(), start.getComponent().getClassName());
		runIsAlive(start);
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// The alarm is set one hour ahead: the 10 s margin below 3600000 ms covers the time spent
		// since it was armed.
		long delay = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue("" + delay, delay > 3590000 && delay <= 3600000);
		ship();
		assertTrue(sServer.logLines.toString(), received("track:/game_42/PS2/Sync/Timely/userDataUp=Blocked"));
		// The first report carries count=1; the run started by the alarm reports count=2.
		assertTrue(received("/count=1"));

		// The alarm starts the service again, which reports and re-arms even before the full delay.
		fire(alarm);
		Intent fromAlarm = shadowOf(app()).getNextStartedService();
		assertEquals(Intent.ACTION_SYNC, fromAlarm.getAction());
		runIsAlive(fromAlarm);
		assertNotNull(alarms().peekNextScheduledAlarm());
		ship();
		assertTrue(sServer.logLines.toString(), received("/count=2"));
	}

	@Test
	public void entriesAreSentToGoogleAnalyticsAsEvents() throws Exception {
		RemoteLogger.log(LOG_LEVEL_INFO, "Game", "analytics entry");
		List<String> hits = new ArrayList<>();
		// Collects the Google Analytics log lines for this message; exactly one proves the entry
		// was sent once, as an event in category DalrodexLog.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (item.msg.contains("analytics entry")) hits.add(item.msg);
		}
		assertEquals(1, hits.size());
		assertTrue(hits.get(0), hits.get(0).contains("hitType=event") && hits.get(0).contains("category=DalrodexLog"));
	}

	/** The entry of log.txt whose message starts with the text. */
	private static JSONObject entry(String message) throws Exception {
		for (String line : activeLog()) {
			JSONObject json = new JSONObject(line);
			// Matches on the MS prefix, so the first matching line wins; an AssertionError with
			// the whole log is thrown when none matches.
			if (json.getString("MS").startsWith(message)) return json;
		}
		throw new AssertionError("no entry " + message + " in " + activeLog());
	}

	/**
	 * Substring search over every line the server received.
	 */
	private static boolean received(String text) {
		for (String line : sServer.logLines) {
			if (line.contains(text)) return true;
		}
		return false;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The deferred-dump alarm is the one whose PendingIntent's saved intent has the deferred-dump
	 * action; null when none is scheduled.
	 */
	private static ScheduledAlarm deferredAlarm() {
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (OnLogAlarmReceiver.ACTION_ALARM_START_FROM_DEFERRED_DUMP.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** Android's part: the alarm goes off. */
	private static void fire(ScheduledAlarm alarm) {
		alarms().fireAlarm(alarm);
		idle();
	}

	/** Android's part: runs the LoggingService the library started, until its upload is over. */
	private static void ship() throws Exception {
		// Runs the services the library started. The upload's wake lock, the latest one, is
		// released at its end, so waiting on it waits up to 10 s for the upload to finish.
		StartHost.runStartedServices(app());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(waitFor(() -> !lock.isHeld()));
	}

	/** Android's part: runs IsAliveService on its worker thread until it stops itself. */
	private static void runIsAlive(Intent intent) throws Exception {
		ServiceController<IsAliveService> service = Robolectric.buildService(IsAliveService.class, intent).create().startCommand(0, 1);
		// Waits up to 10 s of main-looper time for the service to call stopSelf.
		assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
	}
}
