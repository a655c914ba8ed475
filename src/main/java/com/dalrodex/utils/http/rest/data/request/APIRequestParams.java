package com.dalrodex.utils.http.rest.data.request;

/**
 * These constants are the JSON field names the builders write into the request payload.
 */
public interface APIRequestParams {

	/**Device identifier  Can be considered as "user id" to the SDK*/
	public static final String KEY_ANDROID_ID = "android_id";
	/** Google Play advertising identifier */
	public static final String KEY_ADVERTISING_ID = "advertising_id";
	/** GCM Id*/
	public static final String KEY_GCM_ID = "reg_id";
	/** International Mobile Subscriber Identity */
	public static final String KEY_IMSI = "IMSI";
	/** Unique identifier  for our SDK client*/
	public static final String KEY_CLIENT_ID = "client_id";
	/** Test device flag */
	public static final String KEY_IS_TEST_DEVICE = "Is-Test-device";
	
}
