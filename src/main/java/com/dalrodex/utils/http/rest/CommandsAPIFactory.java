package com.dalrodex.utils.http.rest;

import com.dalrodex.utils.http.IClient;
import com.dalrodex.utils.http.RequestType;
import com.dalrodex.utils.http.rest.data.request.APIRequest;

import org.json.JSONObject;

/**
 * This is a factory for creating json command for the API
 */
public final class CommandsAPIFactory {

    // =============================================
    // headers
    // =============================================
    public static final String API_REQUEST = "api_request";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_VALUE_MEDIA_TYPE_JSON = "application/json";

    // =============================================
    private IClient.IClientSetting mAPISetting;

    // =============================================
    // Construction
    // =============================================

    /**
     * constructor
     *
     * @param apiSetting {@link IClient.IClientSetting}
     */
    public CommandsAPIFactory(IClient.IClientSetting apiSetting) {
        super();
        // Fails at construction, not at the first request.
        if (apiSetting == null) {
            throw new NullPointerException("apiSetting == NULL!!!");
        }

        mAPISetting = apiSetting;
    }

    // =============================================
    // command factory methods
    // =============================================

    /**
     * create the command the was directed to dalrodex API
     *
     * @param tag
     * @param requestType
     * @param request
     * @return the IRestCommand
     */
    public final IRESTCommand<JSONObject> createCommand(String tag, RequestType requestType, APIRequest request) {

        // The base URL is read again for each command, so a setting that changes its URL affects
        // later commands only. A null request becomes EMPTY_REQUEST inside setRequest.
        JSONRESTCommand restCommand = new JSONRESTCommand(requestType, tag, mAPISetting.getWebServerUrl());

        // and set request payload
        restCommand.setRequest(request);

        // set header content type.
        restCommand.appendHeader(HEADER_CONTENT_TYPE, HEADER_VALUE_MEDIA_TYPE_JSON);

        // Only Content-Type is set here; further headers are added through appendHeader.
        return restCommand;
    }
}
