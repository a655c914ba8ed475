package com.dalrodex.utils.http.rest.data.response;

import com.dalrodex.utils.http.RequestType;
import com.dalrodex.utils.http.rest.exception.RestError;

import org.json.JSONObject;

/**
 * Turns the answer of the server to one kind of request into its {@link Response}.
 */
public interface APIParsingModule<T extends Response> {

	/**
	 * @param requestType the kind of the request
	 * @param response the body of the answer, or null when the request failed
	 * @param error the error of the request, or null when it succeeded
	 * @return the response, never null
	 */
	T parse(RequestType requestType, JSONObject response, RestError error);
}
