/*
 * Abstract core of a file-backed remote logger: each log call builds a JSON entry, hands it to an
 * outside sink, and appends it with a CRLF delimiter to an active log file until size limits are
 * hit. When the active file passes the dump size threshold a deferred dump is requested; dumpNow
 * turns the active file into a shippable one and sends it when a connection exists, and upload
 * ships it, deletes or backs it up, and adjusts a backoff delay. The mState field gates the flow:
 * INACTIVE drops logs and DUMPING marks an upload in progress, and since it is protected,
 * subclasses can set it too. Storage, network, JSON building and scheduling are left to the
 * platform abstract methods.
 */
package com.norrolio.logger;

import android.app.Activity;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.AndroidUtils;

import java.io.IOException;

public abstract class PlatformRemoteLogger {

    /**
     * Public short key strings; this class's own code never reads them.
     */
    public static final String APP_PACKAGE_KEY = "PK";
    public static final String APP_VERSION_KEY = "AV";
    public static final String PHONE_MODEL_KEY = "PM";
    public static final String ANDROID_VERSION_KEY = "OV";
    public static final String LANGUAGE_KEY = "LA";
    public static final String IMSI_KEY = "IM";
    public static final String ANDROID_ID_KEY = "AI";
    public static final String ADVERTISER_ID = "AD";
    public static final String TIME_STAMP_KEY = "TS";
    public static final String LOG_LEVEL_KEY = "LL";
    public static final String MESSAGE_KEY = "MS";
    public static final String COMPILER_VERSION_KEY = "CV";
    public static final String CAMPAIGN_ID_KEY = "CI";
    public static final String CLIENT_TOKEN = "CT";
    public static final String GAME_SESSION_ID = "GMSID";
    public static final String NET_SESSION_ID = "NETSID";
    public static final String NET_TIME = "NETTIME";
    public static final String GAME_AUX_VARS = "GMAUX";
    public static final String DALRODEX_AUX_VARS = "PSAUX";
    public static final String LEVEL_SESSION_ID = "LVSID";

    /**
     * Levels run 0 to 5 in rising severity and are passed through to platformBuildLogMessageJson
     * and platformSystemLog.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_ASSERT = 5;

    protected static final long SIZE_CHECK_EXECUTOR_DELAY_SECONDS = 5;
    protected static final int STATE_INACTIVE = 0;
    protected static final int STATE_ACTIVE = 1;
    protected static final int STATE_DUMPING = 2;
    /**
     * 86,400,000 ms; the ceiling for the deferred dump delay in penalizeDumpDeferredDelay.
     */
    protected static final int DAY_MS = 24 * 60 * 60 * 1000;
    /**
     * Starting deferred dump delay of 10 seconds, restored by resetDumpDeferredDelay after a
     * successful upload.
     */
    protected static final int INITIAL_DEFERRED_DELAY_MS = 10000;
    public static final int DEFAULT_LOG_DUMP_SIZE_THRESHOLD_BYTES = 2048;
    public static final int DEFAULT_LOG_DUMP_TIME_THRESHOLD_MS = -1;
    protected static final int INITIAL_REPEATING_DUMP_ALARM_DELAY_MS = 60 * 1000;
    public static final int DEFAULT_LOG_ENTRY_SIZE_LIMIT_BYTES = 2048;
    public static final int DEFAULT_LOG_FILE_SIZE_LIMIT_BYTES = 2097152;

    public static final int ACTIVE_LOG_TYPE = 0;
    public static final int SHIPPABLE_LOG_TYPE = 1;
    /**
     * Written after each JSON entry so the active log holds one entry per line.
     */
    private static final String LOG_MESSAGE_DELIMITER = "\r\n";
    /**
     * Static, so shared by every instance: it gates echoing to the system log and whether uploaded
     * logs are backed up rather than deleted.
     */
    private static boolean sDebug = false;

    public static String TAG = "NorrolioRemoteLogger";
    protected int mLogEntrySizeLimitBytes;
    protected int mFileSizeLimitBytes;
    protected int mDumpTimeThresholdMs;
    protected int mDumpSizeThresholdBytes;
    protected int mState = STATE_INACTIVE;
    /**
     * True while a deferred dump is outstanding; blocks further platformDumpDeferred calls until
     * enableDeferredDump clears it.
     */
    private boolean mWasDumpDeferred;
    /**
     * Set when a dump is requested while not ACTIVE or while one is already deferred; upload
     * checks and clears it.
     */
    private boolean mScheduleDumpForLater = false;
    /**
     * Protected and not read in this class; only penalizeDumpDeferredDelay and
     * resetDumpDeferredDelay change it.
     */
    protected int mDeferredDumpDelayMs = INITIAL_DEFERRED_DELAY_MS;

    /**
     * Guards upload only; log and dumpNow synchronize on the instance instead, so logging can
     * proceed while an upload runs.
     */
    private final Object mUploadSync = new Object();
    /**
     * Serializes writes to and renaming of the active log; log and dumpNow take it while already
     * holding the instance monitor, keeping one lock order.
     */
    private final Object mWriterLock = new Object();
    protected int mNetworkTime = -1;
    private boolean mIsInLevelSession;
    /**
     * Makes the over-limit error print once per stretch of oversize calls; reset as soon as a call
     * finds the file back under the limit.
     */
    private boolean mSeenCantWriteAnymoreMessage;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public void logStartActivity(Activity activity) {
        getOutsideRemoteLogger().startActivity(activity);
    }

    public void logStopActivity(Activity activity) {
        getOutsideRemoteLogger().stopActivity(activity);
    }

    /**
     * Produces an INFO entry of the form track:/game_<reporterId>/<formatted text>, echoed to the
     * system log when debug is on.
     */
    public void logAnalytics(String fmt, Object... args) {
        String reporterId = DalrodexConfig.getInstance().getReporterId();
        log(LOG_LEVEL_INFO, TAG, "track:/game_" + reporterId + "/" + AndroidUtils.usFormat(fmt, args), true);
    }

    public synchronized void log(int logLevel, String tag /* nullable */, String message,
                                 boolean outputToPlatform) {
        try {

            // An inactive logger drops everything, before even the null check, and the finally
            // block still runs on this return.
            if (mState == STATE_INACTIVE) {
                return;
            } else if (message == null) {
                platformSystemLogDebug("log() Message is null, ignoring.");
                return;
            }
            String jsonString = platformBuildLogMessageJson(logLevel, message);
            IOutsideRemoteLogger outsideRemoteLogger = getOutsideRemoteLogger();
            // The outside sink receives the full, unchopped JSON before any size check, so it
            // keeps getting events after the file stops growing.
            outsideRemoteLogger.sendEvent(jsonString);

            // Hard cap: once the active file exceeds mFileSizeLimitBytes, e.g. a 2,100,000-byte
            // file against the 2,097,152 default, entries are no longer written to it.
            if (platformActiveLogAvailable()
                    && platformActiveLogGetLength() > mFileSizeLimitBytes) {
                if (!mSeenCantWriteAnymoreMessage) {
                    mSeenCantWriteAnymoreMessage = true;
                    platformSystemLogError("log() Can't write anymore, file size ("
                            + platformActiveLogGetLength()
                            + " bytes) has surpassed the limit ("
                            + mFileSizeLimitBytes + " bytes)");
                }
                return;
            } else {
                mSeenCantWriteAnymoreMessage = false;
            }
            String usedTag;
            // A null or empty tag falls back to the class TAG for the system log echo.
            if (tag == null || tag.length() == 0) {
                usedTag = TAG;
            } else {
                usedTag = tag;
            }

            // Echo to the platform system log only when the caller asks and the static debug flag
            // is on.
            if (outputToPlatform && sDebug) {
                platformSystemLog(logLevel, usedTag, message);
            }
            synchronized (mWriterLock) {
                if (platformActiveLogAvailable()) {
                    // The limit is compared with message.length(), a char count; e.g. limit 2048
                    // and a 3000-char message keeps 2048 chars plus " (chopped)", 2058 in all, and
                    // the JSON is rebuilt so the file gets the shortened text.
                    if (message.length() > mLogEntrySizeLimitBytes) {
                        platformSystemLogError("Message is too large ("
                                + message.length()
                                + " bytes), chopping to "
                                + mLogEntrySizeLimitBytes
                                + " bytes");
                        message = message.substring(0, mLogEntrySizeLimitBytes)
                                + " (chopped)";
                        jsonString = platformBuildLogMessageJson(logLevel, message);
                    }

                    try {
                        platformWriteToActiveLog(jsonString);
                        platformWriteToActiveLog(LOG_MESSAGE_DELIMITER);

                    } catch (IOException e) {
                        platformSystemLogError("log() Failed to write \""
                                + jsonString + "\"");
                    }

                    if (platformActiveLogAvailable()) {
                        long size = platformActiveLogGetLength();
                        // Over the dump threshold (default 2048 bytes) every such write requests a
                        // deferred dump; while one is outstanding dumpDeferred only sets the later
                        // flag, and the debug note is skipped.
                        if (size > mDumpSizeThresholdBytes) {
                            if (mWasDumpDeferred == false) {
                                platformSystemLogDebug("Trigger: size threshold reached! (size: "
                                        + size
                                        + " bytes, threshold: "
                                        + mDumpSizeThresholdBytes + " bytes)");
                            }
                            dumpDeferred();

                        }
                    }
                } else {
                    // mWriter is null
                    platformSystemLogError("log() - mWriter is null!");
                }
            }
        } finally {
            // 'tag' originates from 'TAG' or a string in the code. Don't
            // release from the pool unless if we allocated it
            if (tag != null) {
                platformReleaseStringIfNotInConstPool(tag);
            }
            // message here may be the chopped copy, since the chop reassigns it.
            if (message != null) {
                platformReleaseStringIfNotInConstPool(message);
            }
        }

    }

    /**
     * Returns true only when a shippable log was handed to platformSendShippableLog and it
     * reported success; every other path returns false.
     */
    public synchronized boolean dumpNow() {
        boolean result = false;
        if (mState == STATE_ACTIVE) {
            platformSystemLogDebug("dumpNow() invoked");
            // Flushed first so the has-data checks see buffered entries.
            platformForceFlush();
            boolean activeLogFileHasData = platformLogFileExists(ACTIVE_LOG_TYPE)
                    && platformLogFileHasData(ACTIVE_LOG_TYPE);
            boolean shippablelogFileHasData = platformLogFileExists(SHIPPABLE_LOG_TYPE)
                    && platformLogFileHasData(SHIPPABLE_LOG_TYPE);

            if (!activeLogFileHasData && !shippablelogFileHasData) {
                // active log file is empty and no pending shippable file -
                // nothing to do...
                platformSystemLogDebug("dumpNow() active log file is empty and no pending shippable file found, doing nothing.");
            } else {
                // Rename only when no shippable file is pending; otherwise the pending one is sent
                // first and the active file keeps growing.
                if (activeLogFileHasData && !shippablelogFileHasData) {
                    // changing an empty file to shippable file are futile.
                    synchronized (mWriterLock) {
                        platformForceFlush();
                        if (platformChangeActiveLogToShippable()) {
                            // Turn the active file into a shippable one
                            shippablelogFileHasData = true;
                            // A fresh active file is created right after the rename so later log
                            // calls still have a file to write to.
                            createActiveLogFileIfMissing();
                        } else {
                            platformSystemLogDebug("dumpNow() no shippable file pending, renaming active log file to shippable log failed.");
                        }
                    }

                }
                if (shippablelogFileHasData) {
                    platformSystemLogDebug("dumpNow() Found a pending shippable file!");

                    if (platformHasConnection()) {
                        // start the service which will upload this to the
                        // server
                        platformSystemLogDebug("dumpNow(): connected, starting LoggingService.");
                        result = platformSendShippableLog();
                    } else {
                        // defer the dump
                        // (it may already have been deferred)
                        platformSystemLogDebug("dumpNow() Not connected to the internet, deferring dump...");
                        // Offline: the shippable file stays on disk and a deferred retry is
                        // requested.
                        dumpDeferred();

                    }
                }
            }
        } else {
            // defer the dump
            platformSystemLogDebug("dumpNow(): scheduling dump for later (state == "
                    + stateToString(mState) + ")");
            // INACTIVE or DUMPING: only the flag is set; in this class only upload reads it.
            mScheduleDumpForLater = true;
        }
        return result;
    }

    public void scheduleRepeatingDump() {
        platformSystemLogDebug("Scheduling repeating dump...");
        platformScheduleRepeatingDump();
    }

    /**
     * Allows one outstanding platformDumpDeferred at a time; requests while not ACTIVE or already
     * deferred just set mScheduleDumpForLater.
     */
    public synchronized void dumpDeferred() {
        if (mState == STATE_ACTIVE && mWasDumpDeferred == false) {
            platformDumpDeferred();

            mWasDumpDeferred = true;
        } else {
            // defer the dump
            mScheduleDumpForLater = true;
        }
    }

    /**
     * Not synchronized on the instance; mUploadSync plus the DUMPING state reject a second upload
     * started meanwhile, and the finally block sets mState to ACTIVE even if the upload throws.
     */
    public void upload() {
        synchronized (mUploadSync) {
            if (mState == STATE_DUMPING) {
                platformSystemLogError("Cannot upload, busy for now...");
            } else {
                try {
                    mState = STATE_DUMPING;
                    boolean uploadResult = false;
                    // upload
                    platformSystemLogDebug("upload() Uploading file...");
                    uploadResult = platformUploadShippableLog();
                    if (uploadResult) {
                        platformSystemLogDebug("upload() Shippable Log Upload done!");
                        // What to do with the shippable log depends on the
                        // debug mode:
                        // Debug mode - backup the shippable file and delete it
                        // Release mode - Delete the shippable file from local
                        // storage.
                        if (sDebug) {
                            if (platformBackupAndDeleteShippableLog()) {
                                platformSystemLogDebug("upload() debug mode, backup the shippable log and delete it");
                            } else {
                                platformSystemLogError("upload() debug mode, failed to backup shippable log");
                            }
                        } else {
                            platformDeleteShippableLog();
                        }
                        // Success restores the 10-second delay; a failure instead sets the flag
                        // for a retry and penalizes the delay below.
                        resetDumpDeferredDelay();
                    } else {
                        platformSystemLogError("upload() Shippable Log Upload FAILED!");
                        // re-set the automatic dumping flag
                        mScheduleDumpForLater = true;

                    }

                    // Allow a new deferred dump to be scheduled.
                    enableDeferredDump();
                    if (mScheduleDumpForLater) {
                        mScheduleDumpForLater = false;
                        dumpDeferred();
                    }

                    if (uploadResult == false) {
                        // Each failed upload multiplies the delay by ten.
                        penalizeDumpDeferredDelay("due to upload failure");
                    }

                } finally {
                    // Done dumping
                    mState = STATE_ACTIVE;
                }
            }
        }

    }

    /**
     * Multiplies by ten and caps at a day: 10,000, 100,000, 1,000,000, 10,000,000, then
     * 100,000,000 clipped to 86,400,000 ms (86,400 s); the cap keeps the int far from overflow.
     */
    public void penalizeDumpDeferredDelay(String why) {
        mDeferredDumpDelayMs *= 10;
        if (mDeferredDumpDelayMs >= DAY_MS) {
            mDeferredDumpDelayMs = DAY_MS;
        }
        platformSystemLogError("Future deferredDump() call is penalized. Alarm interval will be: "
                + mDeferredDumpDelayMs / 1000
                + " seconds. (penalty reason: "
                + why + ")");
    }

    public void resetDumpDeferredDelay() {
        mDeferredDumpDelayMs = INITIAL_DEFERRED_DELAY_MS;
        platformSystemLogDebug("Deferred dump delay reset to "
                + mDeferredDumpDelayMs / 1000 + " seconds");
    }

    public void enableDeferredDump() {
        mWasDumpDeferred = false;
    }

    /**
     * Unknown values print as INACTIVE.
     */
    private String stateToString(int state) {
        String s = "INACTIVE";
        switch (state) {
            case STATE_INACTIVE:
                s = "INACTIVE";
                break;
            case STATE_ACTIVE:
                s = "ACTIVE";
                break;
            case STATE_DUMPING:
                s = "DUMPING";
                break;
            default:
                s = "INACTIVE";
                break;
        }
        return s;
    }

    public abstract void platformForceFlush();

    /**
     * Any non-null id, even an empty one, marks the logger as in a level session; null ends it.
     */
    public final void setLevelSessionId(String id) {
        mIsInLevelSession = id != null;
        internalSetLevelSessionId(id);
    }

    public final boolean isInLevelSession() {
        return mIsInLevelSession;
    }

    protected abstract void internalSetLevelSessionId(String id);

    protected abstract void platformWriteToActiveLog(String str)
            throws IOException;

    protected abstract boolean platformHasConnection();

    protected abstract void platformScheduleRepeatingDump();

    protected abstract void platformSystemLogError(String str);

    protected abstract void platformReleaseStringIfNotInConstPool(String tag);

    protected abstract void createActiveLogFileIfMissing();

    protected abstract String platformBuildLogMessageJson(int logLevel,
                                                          String message);

    protected abstract boolean platformSendShippableLog();

    protected abstract void platformSystemLogDebug(String str);

    protected abstract boolean platformLogFileHasData(int type);

    protected abstract boolean platformLogFileExists(int type);

    protected abstract boolean platformChangeActiveLogToShippable();

    protected abstract void platformSystemLog(int logLevel, String tag,
                                              String message);

    protected abstract boolean platformActiveLogAvailable();

    protected abstract long platformActiveLogGetLength();

    protected abstract void platformDumpDeferred();

    protected abstract boolean platformUploadShippableLog();

    protected abstract void platformDeleteShippableLog();

    protected abstract boolean platformBackupAndDeleteShippableLog();

    public abstract void setGameSessionId(String id);

    public abstract void setNetSessionId(String id);

    public abstract void setGameAuxVars(String varsJsonInStringified);

    protected abstract IOutsideRemoteLogger getOutsideRemoteLogger();

    /**
     * Stored only; nothing in this class reads mNetworkTime, whose default is -1.
     */
    public void setNetworkTimeReporter(int networkTime) {
        mNetworkTime = networkTime;
    }
}
