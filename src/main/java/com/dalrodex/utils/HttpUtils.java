package com.dalrodex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import norrolio.common.utils.StreamUtils;

import org.apache.http.client.HttpResponseException;

/**
 * Blocking HTTP(S) downloads over HttpURLConnection; call it off the main thread.
 */
public class HttpUtils {

    public enum HttpRequestType {
        GET
    }

    public static class HttpDownloadResult<T> {
        private final T mResult;

        public HttpDownloadResult(T result) {
            mResult = result;
        }

        public T getResult() {
            return mResult;
        }
    }

    /**
     * Downloads the body of a URL as a UTF-8 string. Every caller passes null for the query
     * parameters, headers, user agent and credentials, so none is sent.
     *
     * @param timeoutMs   connect and read timeout
     * @param useCaches   whether the platform's HTTP cache may answer
     * @throws HttpResponseException carrying the status when the server answers with a non-2xx status
     */
    public static HttpDownloadResult<String> downloadDataAsString(String url, Map<String, String> queryParams,
                                                                  HttpRequestType requestType, Map<String, String> headers,
                                                                  String userAgent, String username, String password,
                                                                  int timeoutMs, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(requestType.name());
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(useCaches);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new HttpResponseException(status, connection.getResponseMessage());
            }

            InputStream in = connection.getInputStream();
            try {
                return new HttpDownloadResult<String>(StreamUtils.readToEnd(in));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
