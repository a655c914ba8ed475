/*
 * Runs HTTP GET downloads of text on one background thread, so requests queue and finish one at a
 * time in the order they were submitted. Each outcome goes to the callback on that worker thread,
 * not the caller's thread.
 */
package com.dalrodex.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpResponseException;

public class AndroidDownloader {
    private static final int POOL_SIZE = 1;
    private static final Executor sDownloadExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    public static void asyncDownloadFileAsString(final String downloadUrl, final int timeout, final AndroidDownloaderCallback callback) {
        if(downloadUrl == null) {
            // A null URL fails at once on the calling thread, before anything is queued.
            throw new IllegalStateException("Download URL must not be null!");
        }

        sDownloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (L.isEnabled()) {
                    L.d("Starting the download of: %s Timeout: %dms", downloadUrl, timeout);
                }

                // Stays 0 unless the server answered with an HTTP error status, so a 404 response
                // reaches downloadFailed as 404, while a network or other exception reaches it as
                // 0.
                int errorCode=0;
                HttpUtils.HttpDownloadResult<String> result = null;
                try {
                    result = HttpUtils.downloadDataAsString(downloadUrl, null, HttpUtils.HttpRequestType.GET,
                            null, null, null, null, timeout, false);
                } catch (HttpResponseException e) {
                    errorCode = e.getStatusCode();
                } catch (Exception e) {
                    if (L.isEnabled()) {
                        L.e(e, "Download of %s failed", downloadUrl);
                    }
                }

                if (result == null) {
                    if (L.isEnabled()) {
                        L.e("Download of %s failed, see errors above.", downloadUrl);
                    }
                    callback.downloadFailed(errorCode);
                } else {
                    callback.downloadCompleted(result.getResult());
                }
            }
        });
    }

}
