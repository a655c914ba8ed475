/*
 * Receives either the downloaded text or a failure status code.
 */
package com.dalrodex.utils;

public interface AndroidDownloaderCallback {
    void downloadCompleted(final String content);
    void downloadFailed(int errorCode);
}
