package com.dalrodex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.dalrodex.ads.AdLogic;
import com.dalrodex.ads.AdsLifeCycleFactoryAbstract;
import com.dalrodex.ads.ExternalAdsMethods;
import com.dalrodex.abtesting.ExternalABTestingMethods;
import com.dalrodex.automaticreports.iap.AndroidRemoteLoggerAspect;
import com.dalrodex.automaticreports.iap.PurchaseEventHandler;
import com.dalrodex.playscapeapp.DalrodexStartup;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import norrolio.common.logger.AndroidRemoteLogger;
import norrolio.common.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.HostRunner;
import standin.StandInServer;
import standin.StartHost;

/**
 * Base of the tests: Robolectric hosts the library (the application, a DalrodexApp on a phone that
 * has its IMSI, Android id and location, is created before each test), the stand-in servers run, and after each test the process state that a new process
 * would not have is reset.
 */
@RunWith(HostRunner.class)
public abstract class HostTestCase {
	protected static StandInServer sServer;
	private static final Thread.UncaughtExceptionHandler sHostHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** The server starts once Robolectric has set up a test (started before, it resets connections). */
	@Before
	public void startServer() throws Exception {
		if (sServer == null) {
			sServer = new StandInServer(false);
			sServer.start();
		}
	}

	@After
	public void resetProcess() throws Exception {
		// The test's background tasks end within it: their results, posted to its main looper, go
		// with it and don't reach the next test's app, whose device has been reset meanwhile.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 1000 && tasks.getActiveCount() > 0; i++) Thread.sleep(10);
		set(DalrodexStartup.getInstance(), "mOnCreateInvoked", false);
		set(null, AndroidRemoteLogger.class, "sInstance", newInstance(AndroidRemoteLogger.class));
		set(null, AdsLifeCycleFactoryAbstract.class, "sLifeCycle", null);
		set(null, ExternalAdsMethods.class, "sAdManager", null);
		set(null, ExternalAdsMethods.class, "sBannerShown", false);
		set(null, ExternalABTestingMethods.class, "sABTestingManager", null);
		set(null, AndroidRemoteLoggerAspect.class, "mPurchaseEventHandler", new PurchaseEventHandler());
		ServicesProvider.instance = new ServicesProvider();
		AdLogic.lastLocation = null;
		HostGeocoder.sCountryCode = null;
		AndroidUtils.sAndroidId = null;
		Thread.setDefaultUncaughtExceptionHandler(sHostHandler);
		sServer.logLines.clear();
		sServer.registrations.clear();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	protected static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			StartHost.runMainLooper(50);
		}
		return condition.getAsBoolean();
	}

	/** The active remote log, log.txt, line by line, once flushed. */
	protected static List<String> activeLog() throws Exception {
		List<String> lines = new ArrayList<>();
		AndroidRemoteLogger.getInstance().platformForceFlush();
		File file = FileUtils.getFile(app(), AndroidRemoteLogger.LOG_FILE_NAME, false);
		if (!file.exists()) return lines;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) lines.add(line);
		}
		return lines;
	}

	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	private static Object newInstance(Class<?> type) throws Exception {
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	private static void set(Object target, String name, Object value) throws Exception {
		set(target, target.getClass(), name, value);
	}

	private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
