/*
 * Hands back AndroidRemoteLogger.getInstance() as the logger behind RemoteLoggerServices, hiding
 * the concrete class from callers.
 */
package com.norrolio.logger;

import norrolio.common.logger.AndroidRemoteLogger;

/**
 * Gives the process's AndroidRemoteLogger.
 */
public class RemoteLoggerFactory implements RemoteLoggerServices {

    @Override
    public PlatformRemoteLogger getRemoteLogger() {
        return AndroidRemoteLogger.getInstance();
    }
}
