/*
 * Sets up process-wide crash handling and the remote logger singleton. initRemoteLogger saves the
 * current default uncaught-exception handler, installs a LoggedExceptionHandler taken from the
 * RoboGuice injector of the given Application, and then configures and activates the
 * AndroidRemoteLogger instance with an uploader built from the upload URL. The saved handler stays
 * null until initRemoteLogger runs. A separate static debug flag starts as true.
 */
package norrolio.common;

import android.app.Application;

import norrolio.common.logger.AndroidRemoteLogger;
import norrolio.common.logger.SSLAcceptAllLogSyncUploader;
import norrolio.common.logger.faults.LoggedExceptionHandler;
import roboguice.RoboGuice;

/**
 * @note call {@link Initializer#initRemoteLogger} in the entry points of the app!
 */
public class Initializer {

	private static boolean sDebug = true;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static boolean isDebug() {
		return sDebug;
	}

    private static Thread.UncaughtExceptionHandler sDefaultExceptionHandler;

    public static void initRemoteLogger(final Application app,
                                        String uploadUrl,
                                        boolean debugEnabled,
                                        String campaignId,
                                        String pubkitVersion,
                                        String packageKey,
                                        int dumpSizeThreshold_bytes,
                                        int dumpTimeThreshold_ms,
                                        int fileSizeLimit_bytes,
                                        int logEntrySizeLimit_bytes){

        // Captured before replacement so getDefaultExceptionHandler returns the earlier handler; a
        // second call to initRemoteLogger would capture the handler installed by the first call
        // instead.
        sDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        final LoggedExceptionHandler handler = RoboGuice.getInjector(app).getInstance(LoggedExceptionHandler.class);
        Thread.setDefaultUncaughtExceptionHandler(handler);


        // The logger's debug flag is set before activation, so it is already in effect while
        // activate runs.
        AndroidRemoteLogger.setDebug(debugEnabled);
        AndroidRemoteLogger logger = AndroidRemoteLogger.getInstance();
        // activate only acts while the logger is inactive, so calling this again leaves the first
        // configuration in place.
        logger.activate(app, campaignId, pubkitVersion, packageKey, dumpSizeThreshold_bytes,dumpTimeThreshold_ms, fileSizeLimit_bytes, logEntrySizeLimit_bytes, new SSLAcceptAllLogSyncUploader(app, uploadUrl));
    }

    public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler(){
        return sDefaultExceptionHandler;
    }
}
