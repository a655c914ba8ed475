/*
 * Holds one push message as parsed from JSON by Gson, with SerializedName mapping the keys that
 * differ from field names. isEmpty decides whether a message is usable. equals and hashCode
 * compare campaign IDs only, so collections treat two messages of one campaign as duplicates.
 */
package com.dalrodex.utils.gcm.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("campaign_id")
    @Expose
    private String campaignId;
    
    @SerializedName("campaign_name")
    @Expose
    private String campaignName;
    
    @Expose
    private String icon;
    
    @Expose
    private String title;
    
    @Expose
    private String message;
    
    @Expose
    private MessageExecution execution;

    @SerializedName("received_date")
    @Expose
    private long receivedDate;

    @Expose
    private boolean wasHandled;

    /**
     * Usable only with a non-empty campaign ID, non-empty text and an execution that is itself not
     * empty; title, icon and campaign name may be missing.
     */
    public boolean isEmpty() {
        return (campaignId == null || message == null || execution == null ||
                campaignId.length() == 0 || message.length() == 0 || execution.isEmpty());
    }

    public long getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(long receivedDate) {
        this.receivedDate = receivedDate;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getIcon() {
        return icon;
    }


    public String getTitle() {
        return title;
    }

    public String getText() {
        return message;
    }

    public MessageExecution getExecution() {
        return execution;
    }

    /**
     * Uses only campaignId, to match equals; two messages with null IDs are equal and both hash to
     * 31 (31 * 1 + 0).
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((campaignId == null) ? 0 : campaignId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Message))
            return false;
        Message other = (Message) obj;
        if (campaignId == null) {
            if (other.campaignId != null)
                return false;
        } else if (!campaignId.equals(other.campaignId))
            return false;
        
        return true;
    }


}
