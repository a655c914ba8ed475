package com.dalrodex.utils.http;

import com.dalrodex.utils.http.rest.data.response.Response;

/**
 * This is the name of the event that let the user know when some API request return from the server<br>
 * in order to handle this outcome then implements on {@link #onResponse(String, Response)} method.
 * {@link IClientAPIListener#NULL}
 */

public interface IClientAPIListener {
	
	/** see IClientAPIListener.onResponse for more details */
	public static final IClientAPIListener NULL = new IClientAPIListener() {
		// Null object for places that need a listener; every response is ignored.
		@Override
		public void onResponse(String tag,Response result) {
			// NULL object
		}
	};
	
	/**
	 * reach here when the response from the server has arrived
	 * @param tag - The tag that associated to the client request
	 * @param result - the generic response parse into Response object
	 */
	void onResponse(String tag,Response result);
}
