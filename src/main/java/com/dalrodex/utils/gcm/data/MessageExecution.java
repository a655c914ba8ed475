/*
 * Describes what tapping a message does: an action compared against the three ACTION constants, a
 * destination, an optional referrer, and optional display conditions that MessageExecutor checks.
 */
package com.dalrodex.utils.gcm.data;

import com.google.gson.annotations.Expose;

public class MessageExecution {

    public static final String ACTION_OPEN_URL = "Open_url";
    public static final String ACTION_LAUNCH = "Launch";
    public static final String ACTION_MARKET = "Market";

    @Expose
    private String action;
    @Expose
    private String destination;
    @Expose
    private String referrer;

    private MessageExecutionConditions conditions;
    
    /**
     * Empty when action or destination is null or blank; referrer and conditions are not required.
     */
    public boolean isEmpty() {
        return (action == null || destination == null || action.length() == 0 || destination.length() == 0);
    }

    public String getAction() {
        return action;
    }

    public String getDestination() {
        return destination;
    }

    public String getReferrer() {
        return referrer;
    }

    public MessageExecutionConditions getExecutionConditions() {
        return conditions;
    }
}
