package com.dalrodex.utils.http.rest.exception;

import com.android.volley.VolleyError;

/**
 * The error of a failed REST request.
 */
public class RestError {

	private final String mErrorMsg;

	private RestError(String errorMsg) {
		mErrorMsg = errorMsg;
	}

	/**
	 * @param error the error Volley reported
	 * @return the error, its message naming the error kind, the HTTP status when the server
	 *         answered, and the cause
	 */
	public static RestError fromVolleyError(Exception error) {
		StringBuilder builder = new StringBuilder(error.getClass().getSimpleName());
		if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null) {
			builder.append(": HTTP ").append(((VolleyError) error).networkResponse.statusCode);
		}
		if (error.getMessage() != null) {
			builder.append(": ").append(error.getMessage());
		}
		return new RestError(builder.toString());
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}
}
