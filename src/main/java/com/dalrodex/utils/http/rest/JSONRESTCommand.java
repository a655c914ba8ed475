/*
 * Holds one API call: its RequestType, its tag, the base server URL, its headers and its request,
 * plus the JSON response or error filled in by the callbacks after it runs. The URL is built on
 * each call from the base server, the type's resource path filled with the request's path IDs, and
 * the request's query parameters. That URL alone defines equality and the hash code. The rest ID
 * is the type's ordinal, which HttpRESTManager sends as the message code.
 */
package com.dalrodex.utils.http.rest;

import android.net.Uri;
import android.os.Bundle;

import com.dalrodex.utils.http.RequestType;
import com.dalrodex.utils.http.rest.data.request.APIRequest;
import com.dalrodex.utils.http.rest.exception.RestError;
import com.dalrodex.utils.tools.MetadataAdapterTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The current implementation of APIs is post all the commands to {@link com.dalrodex.utils.http.IClient.IClientSetting#getWebServerUrl()}  */
public class JSONRESTCommand implements IRESTCommand<JSONObject>{

	// ===========================================================
	// Constants
	// ===========================================================
	public static int ERROR_NO_HOST_CONNECTION = 1;


	// ===========================================================
	// Fields
	// ===========================================================
	
	public final String mTag;
	public final RequestType mRequestType;
	public String mServer;

	
	private Map<String, String> mHeaders;
	private APIRequest mRequest;
	
	private JSONObject mResponse;
	private RestError mRestError;

	// ===========================================================
	// Methods
	// ===========================================================

	public JSONRESTCommand(RequestType requestType, String tag, String webServer) {
		super();
		mTag = tag;
		mServer = webServer;
		mRequestType = requestType;

		mHeaders = new HashMap<String, String>(3);
		// Starting with the empty request keeps mRequest non-null, so getUrl and getPayload work
		// even when no request is ever set.
		setRequest(null);
	}
	
	
	public void setBaseUrl(String webServer) {
		mServer = webServer;
	}

	@Override
	public String getTag() {
		return mTag;
	}

	@Override
	public int getRestID() {
		return mRequestType.ordinal();
	}

	@Override
	public int getMethodType() {
		return mRequestType.methodType;
	}

	@Override
	public final String getUrl() {
		Uri.Builder urlBuilder = Uri.parse(mServer).buildUpon();
		// generatePath throws IllegalArgumentException unless the number of path IDs equals the
		// count of '%' in the resource path. For "user" that count is zero, which gives the base
		// URL followed by /user.
		urlBuilder.appendEncodedPath(mRequestType.generatePath(mRequest.getPathIds()));
		
		Map<String, CharSequence> params = mRequest.getQueryParameters();
		if (params.size() > 0) {
			for (Map.Entry<String, CharSequence> entry : params.entrySet()) {
				// Each value is converted with toString and encoded by Uri.Builder, and the
				// parameters are appended in the map's iteration order.
				urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue()
						.toString());
			}
		}
		
		return urlBuilder.build()
				.toString();
	}
	
	public final RequestType getRequestType() {
		return mRequestType;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	@Override
	public JSONObject getPayload() {

		return mRequest.getPayload();
	}

	@Override
	public final void onResponse(JSONObject response) {
		mResponse = response;
	}

	@Override
	public void onErrorResponse(Exception error) {
		mRestError = RestError.fromVolleyError(error);
	}
	
	@Override
	public JSONObject getResponse() {
		return mResponse;
	}
	
	@Override
	public final RestError getError() {
		return mRestError;
	}

	// ===========================================================
	// Public Methods
	// ===========================================================
	public void setRequest(APIRequest request) {
		if(request == null ) {
			mRequest = APIRequest.EMPTY_REQUEST;
		} else {
			mRequest = request;
		}
	}

	public final JSONRESTCommand appendHeader(String key, String value) {
		mHeaders.put(key, value);
		return this;
	}
	
	public final JSONRESTCommand removeHeader(String key) {
		mHeaders.remove(key);
		return this;
	}
	
	@Override
	public Bundle toBundle() {
		return MetadataAdapterTool.bundleFromObject(this);
	}
	
	public static JSONRESTCommand fromBundle(Bundle bundle) {
		// The cast throws ClassCastException if the bundle was made from an object of another
		// type.
		return (JSONRESTCommand) MetadataAdapterTool.objectFromBundle(bundle);
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the URL is hashed, so tag, headers and payload play no part. The URL is recomputed
		// from mServer and mRequest, so changing either while the command sits in a hash set, such
		// as the manager's pending set, means it can no longer be found there.
		String urlString = getUrl();
		result = prime * result + ((urlString == null) ? 0 : urlString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof JSONRESTCommand))
			return false;
		JSONRESTCommand other = (JSONRESTCommand) obj;
		{
			String urlString = getUrl();
			String otherUrlString = other.getUrl();

			if (urlString == null) {
				if (otherUrlString != null)
					return false;
			} else if (!urlString.equals(otherUrlString)) {
				return false;
			}
		}
		return true;
	}

}
