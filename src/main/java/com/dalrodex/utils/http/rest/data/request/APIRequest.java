package com.dalrodex.utils.http.rest.data.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrodex.utils.http.rest.exception.ErrorFilling;
import com.dalrodex.utils.http.rest.exception.InvalidData;
import com.dalrodex.utils.tools.MetadataAdapterTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rest command data wrapper 
 * For build this by use RequestBuilder (under validation)
 */
public final class APIRequest {
	
	/**
	 * Shared instance with an empty payload, so isEmpty() is true for it.
	 */
	public static final APIRequest EMPTY_REQUEST = new APIRequest();
	/**
	 * Map for query parameters
	 */
	Map<String, CharSequence> mQueryParameters = Collections.emptyMap();

	
	Object[] mPathIds;
	Bundle 	 mRequstMetadata;
	
	JSONObject mPayload = new JSONObject();

	
	public final JSONObject getPayload() {
		return mPayload;
	}

	
	/**
	 * Returns API request path ids
	 * @return ids
	 */
	public Object [] getPathIds() {
		return mPathIds;
	}

	
	/**
	 * Returns any kind of data (the data should be designed before)
	 * @return bundle
	 */
	public Bundle getMetadata() {
		return mRequstMetadata;
	}
	
	
	public Map<String, CharSequence> getQueryParameters() {
		return mQueryParameters;
	}

	
	/**
	 * set key: value to {@link JSONObject}
	 * @param key
	 * @param value
	 */
	protected final void setKeyValue(String key, Object value) {
		// A value that JSONObject.put rejects is dropped silently, leaving the key unset.
		try {
			mPayload.put(key, value);
		} catch (JSONException e) {}
	}

	
	protected final void setKeyValue(String key, JSONArray value) {
		try {
			mPayload.put(key, value);
		} catch (JSONException e) {}
	}
	
	
	protected final void setKeyValue(String key, Map value) {
		try {
			// The map is stored as a nested JSON object under the key.
			JSONObject dataJsonObject = new JSONObject(value);
			mPayload.put(key,dataJsonObject);
		} catch (JSONException e) {}
	}
	
	
	/**
	 * get value from {@link #mPayload} by key
	 * @param key - key value
	 * @return value from {@link #mPayload}
	 */
	protected final <T> T getValue(final String key) {
		// Unchecked cast: a wrong T fails with ClassCastException at the caller; a missing key
		// yields null.
		return (T)mPayload.opt(key);
	}

	
	public static APIRequest fromBundle(Bundle bundle) {
		// The payload is restored separately because toBundle() stores it as a string under
		// "mPayLoadJSONObject".
		APIRequest restCommandData = (APIRequest) MetadataAdapterTool.objectFromBundle(bundle);

		try {
			restCommandData.mPayload = new JSONObject(bundle.getString("mPayLoadJSONObject"));
		} catch (JSONException e) {}
		return restCommandData;
	}
	
	
	public Bundle toBundle() {
		JSONObject payLoadJSONObject = mPayload; 
		// Nulled during the reflective copy so the payload is not bundled as a field, then
		// restored below.
		mPayload = null;
		Bundle bundle = MetadataAdapterTool.bundleFromObject(this);
		bundle.putString("mPayLoadJSONObject", payLoadJSONObject.toString());
		mPayload = payLoadJSONObject;
		return bundle;
	}
	
	
	public boolean isEmpty() {
		return mPayload.length()==0;
	}
	
	@Override
	public String toString() {
		JSONObject jsonObject = getPayload();
		// The null check covers the moment in toBundle() when the payload is detached.
		return (jsonObject == null) ? "null" : jsonObject.toString();
	}
	
	
	public static class Builder {

		protected APIRequest mAPIRequest;
		protected ErrorFilling mErrorFilling;
		
		Builder() {
			mAPIRequest = new APIRequest();
		}
		
		/**
		 * The first error creates the container; later ones are appended, so build() reports them
		 * all.
		 */
		protected final void catchError(InvalidData error) {
			if (mErrorFilling == null) {
				mErrorFilling = new ErrorFilling(error);
			} else {
				mErrorFilling.addError(error);
			}
		}
		
		
		/**
		 * Use for set Paths Id for request that need change URL By IDs 
		 * Path method - must answer any kind of arguments  
		 * @param ids - variables path id's 
		 */
		public final void setPathIds(Object ... ids) {
			this.mAPIRequest.mPathIds = ids;
		}
		
		
		public final void setMetadata(Bundle data) {
			this.mAPIRequest.mRequstMetadata = data;
		}
		
		/**
		 * String overload of the query parameter setter; does nothing
		 * @param key
		 * @param value
		 */
		protected final void setQueryParameter(String key, String value) {};
		
		
		/**
		 * Use for set query parameter (valid data)
		 * @param key
		 * @param value
		 */
		public final void setQueryParameter(String key, CharSequence value) {
			// Empty strings are rejected too, not only null.
			if (TextUtils.isEmpty(key)||TextUtils.isEmpty(value)){
				throw new NullPointerException("key and value should not be NULL!");
			}
			
			// Identity check against the shared empty map, which cannot be written to.
			if (mAPIRequest.mQueryParameters==Collections.EMPTY_MAP){
				mAPIRequest.mQueryParameters = new HashMap<String, CharSequence>(3);
			}
			
			mAPIRequest.mQueryParameters.put(key, value);
		}

		
		/**
		 * Build {@link APIRequest} instance 
		 * @return {@link APIRequest} instance
		 */
		public final APIRequest build() {
			if (mErrorFilling != null) {
				// Any recorded validation error aborts the build; no partly filled request is
				// returned.
				throw mErrorFilling;
			}
			return mAPIRequest;
		}
		
	}	
}
