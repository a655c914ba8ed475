package com.dalrodex.utils.http.rest.data.response;

import com.dalrodex.utils.http.RequestType;
import com.dalrodex.utils.http.rest.exception.RestError;

import org.json.JSONObject;

/**
 * The answer to the GCM registration: any JSON object counts as success, so only the error is
 * kept.
 */
public class GCMRegister extends Response {

	public static final APIParsingModule<GCMRegister> PARSER = new APIParsingModule<GCMRegister>() {
		@Override
		public GCMRegister parse(RequestType requestType, JSONObject response, RestError error) {
			return new GCMRegister(error);
		}
	};

	public GCMRegister(RestError error) {
		super(error);
	}
}
