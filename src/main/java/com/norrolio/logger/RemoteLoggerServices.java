package com.norrolio.logger;

/**
 * Gives the remote logger in use.
 */
public interface RemoteLoggerServices {

    PlatformRemoteLogger getRemoteLogger();
}
