package com.dalrodex.utils.http.rest.data.request;

import com.dalrodex.utils.http.rest.exception.InvalidData;
import com.dalrodex.utils.tools.Validator;

/**
 * Entry point for builders; each call returns a fresh builder with its own request.
 */
public abstract class RequestBuilder {
	
	/**
	 * Create {@link GCMRegisterBuilder} instance
	 * @return {@link GCMRegisterBuilder} instance
	 */
	public static GCMRegisterBuilder getGCMRegisterBuilder() {
		return new GCMRegisterBuilder();
	}
	
	/**
	 * Builder class for create GCM registration request data 
	 * 
	 */
	public static class GCMRegisterBuilder extends APIRequest.Builder{
		
		/**
		 * Set the Advertising Id to the {@link APIRequest}  
		 * @param advertisingId google advertising id
		 * @return {@link GCMRegisterBuilder} instance
		 */
		public final GCMRegisterBuilder setAdvertisingId(CharSequence advertisingId){
			try {
				// A failed validation is recorded and the setter still returns this, so build()
				// throws every collected error at once.
				Validator.validateId(advertisingId);
				mAPIRequest.setKeyValue(APIRequestParams.KEY_ADVERTISING_ID, advertisingId.toString());
			} catch (InvalidData error) {
				catchError(error);
			}
			return this;
		}
		
		
		/**
		 * Set the Android Id to the {@link APIRequest}  
		 * @param androidId android id
		 * @return {@link GCMRegisterBuilder} instance
		 */
		public final GCMRegisterBuilder setAndroidId(CharSequence androidId){
			try {
				Validator.validateId(androidId);
				mAPIRequest.setKeyValue(APIRequestParams.KEY_ANDROID_ID, androidId);
			} catch (InvalidData error) {
				catchError(error);
			}
			return this;
		}
		
		
		/**
		 * Set the IMSI
		 * @param imsi
		 * @return {@link GCMRegisterBuilder} instance
		 */
		public final GCMRegisterBuilder setIMSI(CharSequence imsi) {
			try {
				// IMSI is not validated; a null value throws NullPointerException here instead of
				// being collected.
				mAPIRequest.setKeyValue(APIRequestParams.KEY_IMSI, imsi.toString());
			} catch (InvalidData error) {
				catchError(error);
			}
			return this;
		}
		
		
		
		/**
		 * Set the Client Id
		 * @param clientId
		 * @return {@link GCMRegisterBuilder} instance
		 */
		public final GCMRegisterBuilder setClientId(CharSequence clientId) {
			try {
				Validator.validateId(clientId);
				mAPIRequest.setKeyValue(APIRequestParams.KEY_CLIENT_ID, clientId.toString());
			} catch (InvalidData error) {
				catchError(error);
			}
			return this;
		}
		
		
		/**
		 * Set the GCM Id
		 * @param GCMId
		 * @return {@link GCMRegisterBuilder} instance
		 */
		public final GCMRegisterBuilder setGCMId(CharSequence GCMId) {
			try {
				Validator.validateId(GCMId);
				mAPIRequest.setKeyValue(APIRequestParams.KEY_GCM_ID, GCMId.toString());
			} catch (InvalidData error) {
				catchError(error);
			}
			return this;
		}

		
		/**
		 * Set the isTestDevice
		 * @param isTestDevice
		 * @return {@link GCMRegisterBuilder} instance
		 */
		public final GCMRegisterBuilder setIsTestDevice(boolean isTestDevice) {
			
				// Stored as a JSON boolean, not as a string.
				mAPIRequest.setKeyValue(APIRequestParams.KEY_IS_TEST_DEVICE, isTestDevice);
			
			return this;
		}
	}
	

}
