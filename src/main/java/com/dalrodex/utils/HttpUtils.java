package com.dalrodex.utils;

import android.net.Uri;
import android.util.Base64;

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
     * Downloads the body of a URL as a UTF-8 string.
     *
     * @param queryParams appended to the URL's query; null adds none
     * @param headers     extra request headers; null adds none
     * @param userAgent   the User-Agent header; null keeps the platform's
     * @param username    for HTTP basic authentication together with password; null sends none
     * @param timeoutMs   connect and read timeout
     * @param useCaches   whether the platform's HTTP cache may answer
     * @throws HttpResponseException carrying the status when the server answers with a non-2xx status
     */
    public static HttpDownloadResult<String> downloadDataAsString(String url, Map<String, String> queryParams,
                                                                  HttpRequestType requestType, Map<String, String> headers,
                                                                  String userAgent, String username, String password,
                                                                  int timeoutMs, boolean useCaches) throws IOException {
        if (queryParams != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(requestType.name());
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(useCaches);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (username != null) {
                String credentials = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", "Basic " + credentials);
            }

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
