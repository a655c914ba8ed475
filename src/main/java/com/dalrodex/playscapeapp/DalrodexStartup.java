/*
 * Runs the Dalrodex start-up once per process. Loading the class loads the native libraries, and
 * onCreate then sets up config, native file paths, logging, remote logging, A/B testing and an
 * optional engine callback in a fixed order. Config reads need the context set first, and the
 * native methods rely on the libraries from the static block.
 */
package com.dalrodex.playscapeapp;

import android.app.Application;

import com.norrolio.logger.RemoteLogger;
import com.dalrodex.abtesting.ABTestingManager;
import com.dalrodex.abtesting.ExternalABTestingMethods;
import com.dalrodex.abtesting.IABTestingSubscriber;
import com.dalrodex.abtesting.amazon.AmazonABTestingManager;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

import java.io.File;
import java.util.List;

public class DalrodexStartup {

	private static final String BUNDLED_META_DATA_REPORTER_ID = "DALRODEX_REPORTER_ID";

	private static final String L_TAG = "Dalrodex-Log";

	private static final String GOOGLE_CAMPAIGN_ID = "game_log";
	private static final String AMAZON_CAMPAIGN_ID = "amazon_game_log";
	private static final String ENGINE_STARTUP_CLASS_NAME = "com.dalrodex.playscapeapp.EngineStartupCallback";

	private boolean mOnCreateInvoked = false;
	private DalrodexConfig mDalrodexConfig;
	private boolean mDebugMode;
	private ABTestingManager mABTestingManager = null;

	static {
		// should be prior to any jni call
		System.loadLibrary("gnustl_shared");
		// Loading happens when this class is first used. gnustl_shared comes first so it is
		// already present when dalrodex_pubkit loads.
		System.loadLibrary("dalrodex_pubkit");
	}

	private static final DalrodexStartup sInstance = new DalrodexStartup();

	DalrodexStartup(){
		
	}
	
	public static DalrodexStartup getInstance() {
		return sInstance;
	}

	public void onCreate(Application app) {
		if (mOnCreateInvoked) {
			throw new IllegalStateException("onCreate() cannot be alled twice");
		}
		AppContextHolder.setContext(app);
		// The flag is set before the steps below, so even if one of them throws, a second call is
		// still refused.
		mOnCreateInvoked = true;
		mDalrodexConfig = DalrodexConfig.getInstance();
		// This must precede initJni and every config read, since they resolve resources through
		// this context.
		mDalrodexConfig.setContext(app);
		initJni(app);
		// Debug mode both enables L under the Dalrodex-Log tag and is passed to RemoteLogger.init.
		mDebugMode = mDalrodexConfig.getDebugMode();
		if (mDebugMode) {
			L.enable(L_TAG);
		}
		initRemoteLogger(app);
		initABTestingSystem(app);
		callStartupCallback(app);

		if (L.isEnabled())
			L.d("dalrodex startup on create finished");
	}

	/**
	 * Looks up an optional class by fixed name and runs its onCreate with the Application. A
	 * missing class is expected and only logged, and so are instantiation and access failures.
	 */
	private void callStartupCallback(Application app) {
		// try to instansiate engine's call back
		try {
			Class<?> engineCallbackClass = Class.forName(ENGINE_STARTUP_CLASS_NAME);
			try {
				StartupCallback callback = (StartupCallback) engineCallbackClass.newInstance();
				if (L.isEnabled()) L.d("Executing engine callback...");
				callback.onCreate(app);  // call engine's application onCreate()
				if (L.isEnabled()) L.d("Executing engine finished...");
			} catch (InstantiationException e) {
				if (L.isEnabled()) L.e(e, "Failed instansiating engine callback.");
			} catch (IllegalAccessException e) {
				if (L.isEnabled()) L.e(e, "Failed invoking engine callback.");
			} 
		} catch (ClassNotFoundException e) {
			if (L.isEnabled()) L.d("Engine callback NOT found, continuing as usual...");
		}
	}

	private void initJni(Application app) {
		String privateFilePath = app.getFilesDir().getAbsolutePath();
		setPrivateFilesPath(privateFilePath);
		// The external directory is used only if a probe file can actually be created in it.
		// Otherwise, or when getExternalFilesDir returns null, an empty string is passed to native
		// code.
		File externalFilesDir = app.getExternalFilesDir(null);
		String externalFilesPath = "";
		if (externalFilesDir != null) {
			// The timestamp gives each probe its own name, so a leftover file cannot make exists()
			// true.
			File testFile = new File(externalFilesDir, "test_file" + System.currentTimeMillis() + "___.tmp");
			// Creation errors are swallowed, and the exists() check below decides the outcome.
			try { testFile.createNewFile(); } catch (Exception e) { }
			boolean externalFilesDirIsWorking = testFile.exists();
			if (externalFilesDirIsWorking) {
				externalFilesPath = externalFilesDir.getAbsolutePath();
				testFile.delete();
			}
		}
		setPublicFilesPath(externalFilesPath);

		String reporterId = mDalrodexConfig.getReporterId();
		initReport(reporterId);
	}

	private void initRemoteLogger(Application app) {
		String campaignId = GOOGLE_CAMPAIGN_ID;
		AndroidUtils.PackageOrigin origin = AndroidUtils.getPackageOrigin(app, app.getPackageName());
		// Amazon-installed packages log under the Amazon campaign id, and every other origin uses
		// the Google one.
		if (origin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon) {
			campaignId = AMAZON_CAMPAIGN_ID;
		}

		RemoteLogger.init(app, mDalrodexConfig.getRemoteLoggerUrl(), mDebugMode, campaignId, mDalrodexConfig.getPublishingKitVersion(), mDalrodexConfig.getReporterId(), mDalrodexConfig.getRemoteLoggerDumpSizeThresholdBytes(), -1, mDalrodexConfig.getRemoteLoggerFileSizeLimitBytes(), mDalrodexConfig.getRemoteLoggerEntrySizeLimitBytes());
	}

	private void initABTestingSystem(Application app) {
		// When this is disabled, mABTestingManager stays null and no subscribers are created.
		if (mDalrodexConfig.getEnableABTestingSystem()) {
			mABTestingManager = new AmazonABTestingManager(app);
			// Subscribers are registered before the manager is handed to ExternalABTestingMethods
			// and before the server fetch starts.
			registerABTestingSubscribers();
			ExternalABTestingMethods.setABTestingManager(mABTestingManager);
			mABTestingManager.getExperimentsDataFromServerAsync();
		}
	}

	private void registerABTestingSubscribers() {
		List<ExperimentConfigElement> experimentConfigs = mDalrodexConfig.getAllExperimentsConfig();
		for (ExperimentConfigElement experimentElement: experimentConfigs) {
			// Each entry is handled on its own. A missing or non-instantiable class is logged and
			// skipped, and the other experiments still register.
			try {
				Class<?> experimentClass = Class.forName(experimentElement.getExperimentType());
				try {
					IABTestingSubscriber subscriber = (IABTestingSubscriber)experimentClass.newInstance();
					if (L.isEnabled()) L.d("Register subscriber type %s for experiment %s", experimentElement.getExperimentType(), experimentElement.getExperimentName());
					mABTestingManager.RegisterABTestingSubscriber(experimentElement.getExperimentName(), subscriber);
				} catch (InstantiationException e) {
					if (L.isEnabled()) L.e(e, "Failed instansiating subscriber %s for experiment %s", experimentElement.getExperimentType(), experimentElement.getExperimentName());
				} catch (IllegalAccessException e) {
					if (L.isEnabled()) L.e(e, "Failed invoking subscriber %s for experiment %s", experimentElement.getExperimentType(), experimentElement.getExperimentName());
				}
			} catch (ClassNotFoundException e) {
				if (L.isEnabled()) L.e("subscriber %s for experiment %s NOT found", experimentElement.getExperimentType(), experimentElement.getExperimentName());
			}
		}
	}

	/**
	 * newInstance creates the engine class, so it needs an accessible no-argument constructor.
	 */
	public interface StartupCallback {
		void onCreate(Application app);
	}

	private native void initReport(String reporterId);

	private native void setPublicFilesPath(String publicFilesPath);

	private native void setPrivateFilesPath(String privateFilesPath);
}
