package com.dalrodex.utils.http;

import com.dalrodex.utils.http.rest.data.request.APIRequest;

/**
 * The face of dalrodex API
 */
public interface IClient {
	/**
	 * Used as the methodType of RequestType.PostGCMRegister.
	 */
	public static final int POST_GCM_REGISTER = 1;
	
	/** this interface need to be established in order to be able to use the IClient Creation*/
	public interface IClientSetting{
		/** @return The web url for the API REST services */
		String getWebServerUrl();
	}
	
	void request(RequestType requestType, APIRequest request);
	
	/**
	 * receiveTag is handed back to listeners with the response, so they can tell requests apart.
	 */
	void request(RequestType requestType, APIRequest request, String receiveTag);
	
	void registerListener(IClientAPIListener listener);
	
	void unregisterListener(IClientAPIListener listener);
	
	void release();
}
