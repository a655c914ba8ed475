package com.dalrodex.utils.http.rest;

import android.os.Bundle;

import com.dalrodex.utils.http.rest.exception.RestError;

import java.util.Map;

/**
 * A REST request and, once it completed, its response or its error.
 *
 * @param <T> the type of the payload and of the response
 */
public interface IRESTCommand<T> {

	/** @return the tag handed back to the listeners with the response */
	String getTag();

	/** @return the id of the request kind */
	int getRestID();

	/** @return the HTTP method, as com.android.volley.Request.Method */
	int getMethodType();

	/** @return the full URL of the request */
	String getUrl();

	/** @return the request headers */
	Map<String, String> getHeaders();

	/** @return the request body */
	T getPayload();

	/** Called with the response of a successful request. */
	void onResponse(T response);

	/** Called with the error of a failed request. */
	void onErrorResponse(Exception error);

	/** @return the response, or null when there is none */
	T getResponse();

	/** @return the error, or null when there is none */
	RestError getError();

	Bundle toBundle();
}
