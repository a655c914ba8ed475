/*
 * Static facade over the remote logger: init builds a referrer provider, configures Initializer
 * with the upload and size settings, then starts IsAliveService; the remaining calls forward to
 * the AndroidRemoteLogger singleton.
 */
package com.norrolio.logger;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrodex.analytics.ReferrerProvider;

import norrolio.common.Initializer;
import norrolio.common.logger.AndroidRemoteLogger;

public class RemoteLogger {

    /**
     * Single factory instance handed out by getFactory as RemoteLoggerServices; IsAliveService
     * reaches the logger through it.
     */
    private static final RemoteLoggerFactory factory = new RemoteLoggerFactory();

    /**
     * Assigned only by init; getReferrer dereferences it, so calling getReferrer before init
     * throws NullPointerException.
     */
    private static ReferrerProvider sReferrerProvider;

    public static final RemoteLoggerServices getFactory() {
        return factory;
    }

    public static void init(Application app, String url, boolean debug, String campaignId, String pubKitVersion, String packageKey,
                            int dumpSizeThresholdBytes, int dumpTimeThresholdMs, int fileSizeLimitBytes, int logEntrySizeLimitBytes) {
        sReferrerProvider = new ReferrerProvider(app);
        // The debug flag is set on Initializer before the logger is initialized with the same
        // value.
        Initializer.setDebug(debug);
        Initializer.initRemoteLogger(app, url, debug, campaignId, pubKitVersion, packageKey,
                dumpSizeThresholdBytes, dumpTimeThresholdMs, fileSizeLimitBytes,logEntrySizeLimitBytes);
        // Started after initialization; the service's first run is due and reports through the
        // remote logger.
        startIsAliveService(app);
    }

    private static void startIsAliveService(Application app) {
        Intent svc = new Intent(app, IsAliveService.class);
        app.startService(svc);
    }

    public static void log(int logLevel, String tag, String message) {
        // Passes outputToPlatform as true for every facade log call.
        AndroidRemoteLogger.getInstance().log(logLevel, tag, message, true);
    }

    public static void dumpNow() {
        AndroidRemoteLogger.getInstance().dumpNow();
    }

    public static void setGameSessionId(String gmsid) {
        AndroidRemoteLogger.getInstance().setGameSessionId(gmsid);
    }

    public static void setNetSessionId(String netsid) {
        AndroidRemoteLogger.getInstance().setNetSessionId(netsid);
    }

    public static void setGameAuxVars(String varsJsonInStringified) {
        AndroidRemoteLogger.getInstance().setGameAuxVars(varsJsonInStringified);
    }

    public static void setNetworkTime(int netTime) {
        AndroidRemoteLogger.getInstance().setNetworkTimeReporter(netTime);
    }

    public static void setLevelSessionId(String levelSessionId) {
        AndroidRemoteLogger.getInstance().setLevelSessionId(levelSessionId);
    }

    public static void startActivity(Activity activity) {
        AndroidRemoteLogger.getInstance().logStartActivity(activity);
    }

    public static void stopActivity(Activity activity) {
        AndroidRemoteLogger.getInstance().logStopActivity(activity);
    }

    /**
     * Same call as startActivity.
     */
    public static void start(Activity activity) {
        AndroidRemoteLogger.getInstance().logStartActivity(activity);
    }

    public static String getReferrer() {
        return sReferrerProvider.getReferrer();
    }

}
