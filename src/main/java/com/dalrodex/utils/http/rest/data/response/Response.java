package com.dalrodex.utils.http.rest.data.response;

import com.dalrodex.utils.http.RequestType;
import com.dalrodex.utils.http.rest.exception.RestError;

/**
 * The parsed answer of the server to an API request, as the listeners get it.
 */
public class Response {

	private RequestType mRequestType;
	private RestError mError;

	/**
	 * @param error the error of the request, or null when it succeeded
	 */
	public Response(RestError error) {
		mError = error;
	}

	public void setRequestType(RequestType requestType) {
		mRequestType = requestType;
	}

	/** @return the kind of the request this answers */
	public RequestType getRequestType() {
		return mRequestType;
	}

	/** @return the error of the request, or null when it succeeded */
	public RestError getError() {
		return mError;
	}
}
