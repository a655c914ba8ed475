/*
 * Android implementation of the platform hooks of PlatformRemoteLogger, used as one process-wide
 * instance. activate stores thresholds, device and app details and the uploader, opens the active
 * log file for appending, and can schedule a repeating dump alarm. The hooks then write JSON log
 * lines through a buffered writer, rename the active file to the shippable one, back up or delete
 * it, and send or upload it. Each line is a JSON object with the message, level, timestamp, fixed
 * device fields and optional session fields. Most hooks use the context and file handles set in
 * activate, so activate must run first.
 */
package norrolio.common.logger;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.norrolio.logger.IOutsideRemoteLogger;
import com.norrolio.logger.PlatformRemoteLogger;
import com.dalrodex.analytics.AdvertiserIdGetter;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.L;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import norrolio.common.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidRemoteLogger extends PlatformRemoteLogger {
	 
	private static final int DEFAULT_BUFFER_SIZE = 2048;
	private static final String DEFAULT_ADVERTISER_ID = "N/A";
    public static final String LOG_FILE_NAME = "log.txt";
	private static final String SHIPPABLE_LOG_FILENAME = "shippableLog.txt";

	/**
	 * Null until activate assigns LOG_FILE_NAME; createActiveLogFileIfMissing looks the file up by
	 * this name.
	 */
	public static String mLogFileName;
	private static String mShippableLogFileName;

	/**
	 * Created eagerly, so getInstance never returns null, but the instance stays inactive until
	 * activate.
	 */
	private static AndroidRemoteLogger sInstance = new AndroidRemoteLogger();
	
	private File mActiveLogFile;
	private String mAppVersion;
	private BufferedWriter mWriter;
	private File mShippableLogFile;
	
	private Application mContext;

	private String mImsi;
	private String mCampaignId;
	private String mPubkitVersion;
	private String mAndroidId;
	private String mPhoneModel;
	private String mPackageKey;
	private String mAndroidVersion;
	private String mLanguage;

    private ISyncLogUploader mSyncUploader;


	private String mClientToken;
	private IOutsideRemoteLogger mGALogger;

    private Executor mAdvertiserIdsRetrievalExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set before the first lookup is queued; once it is true, no further lookups are queued.
     */
    private volatile boolean mAdvertiserIdsRetrievalExecutorRunning = false;
    /**
     * Written into every line until the background lookup replaces it.
     */
    private String mAdvertiserId = DEFAULT_ADVERTISER_ID;

    public static AndroidRemoteLogger getInstance() {
		return sInstance;
	}

	private String mLevelSessionId;
	private String mNetSessionId;
	private String mGameSessionId;
	private String mGameAuxVars;

	// Maps Android log levels to logger levels 0 (verbose) .. 5 (assert)
	public static int fromAndroidLogLevel(int androidLogLevel) {
		switch (androidLogLevel){
			case Log.VERBOSE:	return LOG_LEVEL_VERBOSE;
            case Log.DEBUG:		return LOG_LEVEL_DEBUG;
			case Log.INFO:		return LOG_LEVEL_INFO;
			case Log.WARN:		return LOG_LEVEL_WARN;
			case Log.ERROR:		return LOG_LEVEL_ERROR;
			case Log.ASSERT:
			default:			return LOG_LEVEL_ASSERT; // == WTF
		}
	}

    /**
     * Unknown levels map to Log.ASSERT, so platformSystemLog always passes a valid priority to
     * Log.println.
     */
    public static int toAndroidLogLevel(int appLogLevel) {
        switch (appLogLevel){
            case LOG_LEVEL_VERBOSE:   return Log.VERBOSE;
            case LOG_LEVEL_DEBUG:   return Log.DEBUG;
            case LOG_LEVEL_INFO:   return Log.INFO;
            case LOG_LEVEL_WARN:   return Log.WARN;
            case LOG_LEVEL_ERROR:   return Log.ERROR;
            case LOG_LEVEL_ASSERT:
            default:  return Log.ASSERT; // == WTF
        }
    }
	
	/**
	 * Only a call made while the state is inactive has any effect; the null checks and all setup
	 * run only then, and later calls return silently.
	 */
	public synchronized void activate(Application context,
                                      String campaignId,
                                      String pubkitVersion,
                                      String packageKey,
                                      int dumpSizeThreshold_bytes,
                                      int dumpTimeThreshold_ms,
                                      int fileSizeLimit_bytes,
                                      int logEntrySizeLimit_bytes,
                                      ISyncLogUploader uploader)
    {
        if ( mState == STATE_INACTIVE ) {
            if ( context == null  ) {
                throw new IllegalArgumentException("context must not be null!");
            }
            if ( campaignId == null  ) {
                throw new IllegalArgumentException("campaignId must not be null!");
            }
            if ( uploader == null  ) {
                throw new IllegalArgumentException("uploader must not be null!");
            }

            mLogFileName = LOG_FILE_NAME;
            mShippableLogFileName = SHIPPABLE_LOG_FILENAME;

            mContext = context;
            mCampaignId = campaignId;
            mPubkitVersion = pubkitVersion;
            mDumpSizeThresholdBytes = dumpSizeThreshold_bytes;
            mDumpTimeThresholdMs = dumpTimeThreshold_ms;
            mFileSizeLimitBytes = fileSizeLimit_bytes;
            mLogEntrySizeLimitBytes = logEntrySizeLimit_bytes;
            mSyncUploader = uploader;

            mState = STATE_ACTIVE;

            // Runs once per activation because of the inactive-state guard, so the package name is
            // appended only once.
            TAG = TAG + "_" + mContext.getPackageName();


            // A value of -1 skips the repeating alarm; any other value, including 0, is used as
            // the repeat interval.
            if (dumpTimeThreshold_ms != -1) {
                scheduleRepeatingDump();
            }


            // A null value is replaced by an empty string because JSONObject.put with a null value
            // removes the key, which would drop the IM field from every line.
            mImsi = AndroidUtils.getSubscriberId(context);
            if (mImsi == null) {
                L.e("IMSI is null!");
                mImsi = "";
            }

            mAndroidId = AndroidUtils.getAndroidId(mContext);
            if (mAndroidId == null){
                L.e("ANROID_ID is null!");
                mAndroidId = "";
            }

            // An empty language code is replaced by "Unknown" so the LA field is never blank.
            mLanguage = AndroidUtils.getLanguageCode();
            if (mLanguage.equals("")) {
                L.e("LANGUAGE CODE is empty!");
                mLanguage = "Unknown";
            }

            // The time threshold is converted for the message, for example 60000 ms is shown as 60
            // seconds.
            L.d("Log is active! campaignId = %s, dumpSizeThreshold: (%d bytes) dumpTimeThrsehold (%d seconds) fileSizeLimit (%d bytes) logEntryLimit (%d bytes)",
                    campaignId,
                    dumpSizeThreshold_bytes,
                    dumpTimeThreshold_ms / 1000,
                    fileSizeLimit_bytes,
                    logEntrySizeLimit_bytes);

            // Opens the writer in append mode, so content left from earlier runs is kept.
            createActiveLogFileIfMissing();
			
			// Only the handle is resolved here; the file itself appears when the active log is
			// renamed onto it.
			mShippableLogFile = FileUtils.getFile(mContext, mShippableLogFileName, false);

            // Get Application version name
			PackageManager packageManager = mContext.getPackageManager();
			try {
				// If the lookup fails, mAppVersion stays null and the AV field is left out of
				// every line.
				PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				if (packageInfo != null) {
					mAppVersion = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				L.e("Error getting package info!", e.getMessage());
			}
			
			mPackageKey = packageKey;
			mPhoneModel = android.os.Build.MODEL;
			mAndroidVersion = android.os.Build.VERSION.RELEASE;


            // Created last; getOutsideRemoteLogger throws until this runs.
            mGALogger = new GARemoteLogger(context);
		}
	}

	// ****************************** PLATFORM HOOKS START

    @Override
    public void platformForceFlush() {
        // Pushes the writer's buffer to disk; File.length only counts flushed text, so size checks
        // can lag until this runs.
        if (mWriter != null) {
            try {
                mWriter.flush();
            } catch (IOException e) {
                L.e(e, "Unable to flush writer");
            }
        }
    }

    @Override
    protected void createActiveLogFileIfMissing() {
        // The writer is closed first, which flushes it; reopening by name after the active file
        // was renamed creates a new, empty file under the same name.
        File toActivate = FileUtils.getFile(mContext, mLogFileName, false);

        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException e) {
                L.e("Unable to close writer. %s",e.getMessage());
            }
            mWriter = null;
        }

        if (toActivate != null) {
            try {
                // FileWriter in append mode would also create the file; creating it here is what
                // produces the debug message.
                if (!toActivate.exists()) {
                    L.d("Creating new log file %s", mLogFileName);
                    toActivate.createNewFile();
                }

                mWriter = new BufferedWriter(new FileWriter(toActivate, true), DEFAULT_BUFFER_SIZE);
            } catch (IOException e) {
                // On failure mWriter stays null, so platformActiveLogAvailable reports false even
                // though mActiveLogFile is set.
                L.e("Failure to create log file! %s", e.getMessage());
            }
        }

        // Assigned even when the handle is null or the writer could not be opened.
        mActiveLogFile = toActivate;
    }

	
	@Override
	protected void platformDeleteShippableLog() {
		mShippableLogFile.delete();
	}

	@Override
	protected boolean platformChangeActiveLogToShippable() {
		// The rename moves the file that mWriter still points to; the writer keeps that file until
		// createActiveLogFileIfMissing reopens by name.
		return mActiveLogFile.renameTo(mShippableLogFile);
	}

    @Override
    protected boolean platformBackupAndDeleteShippableLog() {

		// For example, at 12345 ms the backup is named 12345_shippableLog.txt, which frees the
		// shippable name while keeping its data.
		String newShippableLogFileName = Long.toString(System.currentTimeMillis()) + "_" + mShippableLogFileName;
		return mShippableLogFile.renameTo(FileUtils.getFile(mContext, newShippableLogFileName, false));

	}

	@Override
	protected boolean platformLogFileExists(int which) {
        // Only checks that the handle was set in activate, not that the file exists on disk.
        if (which == ACTIVE_LOG_TYPE){
            return mActiveLogFile != null;
        } else if (which == SHIPPABLE_LOG_TYPE){
            return mShippableLogFile != null;
        } else {
            return false;
        }
	}

	@Override
	protected boolean platformLogFileHasData(int which) {
        if (which == ACTIVE_LOG_TYPE){
            // File.length returns 0 for a missing file, so a file not yet created counts as having
            // no data.
            return mActiveLogFile.length() > 0;
        } else if (which == SHIPPABLE_LOG_TYPE){
            return mShippableLogFile.length() > 0;
        } else {
            return false;
        }
	}
	
	@Override
	protected boolean platformActiveLogAvailable() {
        return mWriter != null && mActiveLogFile != null;
	}

    @Override
    protected void platformWriteToActiveLog(String logMessage) throws IOException {
        // Writes into the 2048-character buffer; text reaches the file when the buffer fills, on
        // flush or on close, and a null writer throws, so platformActiveLogAvailable must be true
        // first.
        mWriter.write(logMessage);
    }

    @Override
    protected long platformActiveLogGetLength() {
		return  mActiveLogFile.length();
	}

    @Override
	protected void platformDumpDeferred() {
        // The pending intent is built with FLAG_CANCEL_CURRENT, so a new deferred dump cancels the
        // previous one and only the latest alarm fires, mDeferredDumpDelayMs after now in elapsed
        // time, waking the device.
        PendingIntent pi = getDeferredDumpPendingIntent();
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						  SystemClock.elapsedRealtime() + mDeferredDumpDelayMs,
						  pi);
	}

    @Override
    protected void platformScheduleRepeatingDump() {
        // FLAG_UPDATE_CURRENT reuses the same pending intent, so scheduling again replaces the
        // earlier repeating alarm instead of adding one.
        PendingIntent pi = getRepeatingScheduledDumpPendingIntent();
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // First fires after INITIAL_REPEATING_DUMP_ALARM_DELAY_MS, then every
        // mDumpTimeThresholdMs.
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                         SystemClock.elapsedRealtime() + INITIAL_REPEATING_DUMP_ALARM_DELAY_MS,
                         mDumpTimeThresholdMs,
                         pi);
    }

    @Override
    protected boolean platformSendShippableLog() {

        // Only the file name is passed, not a path; true means startService found a matching
        // service in this package.
        Intent i = new Intent("com.norrolio.gameconsole.logger.START_LOGGER_SERVICE");
        i.setPackage(mContext.getPackageName());
        i.putExtra("shippable.log.filename", mShippableLogFileName);
        return mContext.startService(i) != null;
    }

    @Override
    protected boolean platformUploadShippableLog() {
        // Runs the upload on the calling thread and returns the uploader's result.
        return mSyncUploader.upload(mShippableLogFile);
    }

    @Override
    protected boolean platformHasConnection() {
        return AndroidUtils.isConnected(mContext);
    }

    @Override
    protected String platformBuildLogMessageJson(int logLevel, String message) {

        JSONObject messageJson = new JSONObject();

        try {
            messageJson.put("MS", message);
            messageJson.put("LL", logLevelToString(logLevel));
            messageJson.put("TS", System.currentTimeMillis());
            messageJson.put("IM", mImsi);  // Subscriber IMSI
            messageJson.put("CI", mCampaignId);
            messageJson.put("PM", mPhoneModel);
            messageJson.put("AV", mAppVersion);
            messageJson.put("PK", mPackageKey);
            messageJson.put("OV", mAndroidVersion);
            messageJson.put("AI", mAndroidId);
            messageJson.put("CV", mPubkitVersion);
            messageJson.put("LA", mLanguage);
            messageJson.put("AD", mAdvertiserId);

            // The lookup fills mAdvertiserId only for later lines; the current line already holds
            // the old value.
            if(!mAdvertiserIdsRetrievalExecutorRunning && DEFAULT_ADVERTISER_ID.equals(mAdvertiserId)) {
                mAdvertiserIdsRetrievalExecutorRunning = true;
                mAdvertiserIdsRetrievalExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mAdvertiserId = AdvertiserIdGetter.getAdvertiserId(mContext);
                    }
                });
            }
				
			JSONObject psaux = new JSONObject();

			if (mLevelSessionId != null){
				psaux.put("LVSID", mLevelSessionId);
			}

			if (mNetSessionId != null) {
				psaux.put("NETSID", mNetSessionId);
			}

			if (mGameSessionId != null){
				psaux.put("GMSID", mGameSessionId);
			}

			// A negative value means no network time is set; otherwise it is stored as text, for
			// example 42 becomes "42".
			if (mNetworkTime >= 0) {
				String timeString = Integer.toString(mNetworkTime);
				psaux.put("NETTIME", timeString);
			}

			// PSAUX is added only when at least one of the four session fields is set, so lines
			// never carry an empty object.
			if (psaux.keys().hasNext()) {
				messageJson.put("PSAUX", psaux);
			}

			// Stored as a string value, not a nested object, so its JSON appears escaped inside
			// the line.
			if (mGameAuxVars != null){
				messageJson.put("GMAUX", mGameAuxVars);
			}

            if ( mClientToken != null ) {
                messageJson.put("CT", mClientToken);
            }
		} catch (JSONException e) {
			L.e(e,"buildLogMessageJson() Json exception!");
		}

        /**
         * Replacing "\/" with "/" as '/' does not need escaping,
         * while '\' does.
         */
        return messageJson.toString().replace("\\/", "/");
	}

    @Override
    protected void platformSystemLogDebug(String message){
        L.d(message);
    }

    @Override
    protected void platformSystemLogError(String message) {
        L.e(message);
    }

    @Override
	protected void platformSystemLog(int logLevel, String tag, String message){
        // Converts the logger level back to an Android priority before printing.
        Log.println(toAndroidLogLevel(logLevel), tag, message);
    }

    @Override
    protected IOutsideRemoteLogger getOutsideRemoteLogger() {
        // Throws until activate has created the logger.
        if (mGALogger == null) throw new NullPointerException("First of all you should activate!");
        return mGALogger;
    }

    @Override
    protected void platformReleaseStringIfNotInConstPool(String stringNotInConstPool) {
        // Nothing to release on the Java side.
    }

    private PendingIntent getDeferredDumpPendingIntent() {
		Intent i = new Intent("com.norrolio.gameconsole.alarm.START_LOG_SHIPPING_FROM_DEFERRED");

        // Restrict the broadcast to this package.
        i.setPackage(mContext.getPackageName());

		// Both pending intents use request code 0, but their actions differ, so Android keeps them
		// as separate intents.
		return PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
	}

    private PendingIntent getRepeatingScheduledDumpPendingIntent() {
    	Intent i = new Intent("com.norrolio.gameconsole.alarm.START_LOG_SHIPPING_FROM_REPEATING");

        // Restrict the broadcast to this package.
        i.setPackage(mContext.getPackageName());

        return PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

	/**
	 * Unknown levels fall through to "ASSERT", the same text the assert level gets.
	 */
	private String logLevelToString(int logLevel){
		switch (logLevel){
			case LOG_LEVEL_VERBOSE:	return "VERBOSE";
			case LOG_LEVEL_DEBUG:	return "DEBUG";
			case LOG_LEVEL_INFO:	return "INFO";
			case LOG_LEVEL_WARN:	return "WARN";
			case LOG_LEVEL_ERROR:	return "ERROR";
			case LOG_LEVEL_ASSERT:	return "ASSERT";
		}
		return "ASSERT";
	}

	/**
	 * Session ids and aux vars are read on each later call to platformBuildLogMessageJson; setting
	 * one to null drops its field from later lines.
	 */
	@Override
	public void setGameAuxVars(String varsJsonInStringified) {
		mGameAuxVars = varsJsonInStringified;
	}

	@Override
	public void setGameSessionId(String sessionId){
		mGameSessionId = sessionId;
	}
	
	@Override
	public void setNetSessionId(String sessionId) {
		mNetSessionId = sessionId;
	}
	
	@Override
	public void internalSetLevelSessionId(String sessionId) {
		mLevelSessionId = sessionId;
	}
}
