/*
 * Collects the details of one notification event into a log line. buildUpon copies icon, campaign,
 * action and destination from a Message. Callers then add the package name, the event and, for
 * rejections, a Reason. build refuses an incomplete record by throwing, and toString renders the
 * record as a slash-separated path of key=value pairs.
 */
package com.dalrodex.utils.gcm.handlers;

import android.text.TextUtils;

import com.dalrodex.utils.gcm.data.Message;
import com.dalrodex.utils.gcm.data.MessageExecution;

public class NotificationLogInfo {

    private Action mAction;
    private Event mEvent;
    private String mDestination;
    private String mIconName;
    private String mPackageName;
    private Campaign mCampaign;
    private Reason mReason;
    
    
    private NotificationLogInfo() {

    }

    public static Builder buildUpon(Message message) {
        return new Builder(message);
    }

    public static class Builder {

        private NotificationLogInfo mNotificationLogInfo;

        private Builder() {
            mNotificationLogInfo = new NotificationLogInfo();
        }

        /**
         * Maps the message's action string to an Action; an unknown or missing action leaves it
         * null, which makes build throw.
         */
        private Builder(Message message) {
            this();
            setIconName(message.getIcon());
            setCampaign(new Campaign(message.getCampaignName(),message.getCampaignId()));

            // Without an execution, action and destination stay unset and build will throw.
            MessageExecution execution = message.getExecution();
            if (execution != null) {
                String action = execution.getAction();
                if (MessageExecution.ACTION_MARKET.equals(action)) {
                    this.setAction(Action.MARKET);
                } else if (MessageExecution.ACTION_LAUNCH.equals(action)) {
                    this.setAction(Action.LAUNCH);
                } else if (MessageExecution.ACTION_OPEN_URL.equals(action)) {
                    this.setAction(Action.OPEN_URL);
                }
                this.setDestionation(execution.getDestination());
            }
        }

        public Builder setPackageName(String packageName) {
            mNotificationLogInfo.mPackageName = packageName;
            return this;
        }

        public Builder setEvent(Event event) {
            mNotificationLogInfo.mEvent = event;
            return this;
        }

        public Builder setAction(Action action) {
            mNotificationLogInfo.mAction= action;
            return this;
        }

        public Builder setDestionation(String destination) {
            mNotificationLogInfo.mDestination = destination;
            return this;
        }

        public Builder setIconName(String iconName) {
            mNotificationLogInfo.mIconName = iconName;
            return this;
        }

        public Builder setCampaign(Campaign campaign) {
            mNotificationLogInfo.mCampaign = campaign;
            return this;
        }

        public Builder setReason(Reason reason) {
            mNotificationLogInfo.mReason = reason;
            return this;
        }
        
        /**
         * Gathers every missing field first and throws one NullPointerException listing them all,
         * so a record lacking both package name and event reports both lines; the reason is
         * optional.
         */
        public NotificationLogInfo build() {
            final StringBuilder errorMessage = new StringBuilder();

            if (TextUtils.isEmpty(mNotificationLogInfo.mPackageName)) {
                errorMessage.append("Package name == null\n");
            }

            if (mNotificationLogInfo.mAction == null) {
                errorMessage.append("Package action == null\n");
            }

            if (mNotificationLogInfo.mEvent == null) {
                errorMessage.append("Package event == null\n");
            }

            if (TextUtils.isEmpty(mNotificationLogInfo.mDestination)) {
                errorMessage.append("Package destionation == null\n");
            }

            if (TextUtils.isEmpty(mNotificationLogInfo.mIconName)) {
                errorMessage.append("Package icon name == null\n");
            }

            if ((mNotificationLogInfo.mCampaign == null) || (mNotificationLogInfo.mCampaign.isEmpty())) {
                errorMessage.append("Package campaign == null\n");
            }

            if (errorMessage.length() > 0) {
                throw new NullPointerException(errorMessage.toString());
            }

            return mNotificationLogInfo;
        }
    }

    /**
     * Campaign name and ID; isEmpty is true when either is null or blank, and the build methods of
     * both builders reject such a campaign.
     */
    public static class Campaign {

        public String mName;
        public String mID;

        public Campaign(String name, String iD) {
            super();
            mName = name;
            mID = iD;
        }

        public boolean isEmpty() {
            return (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mID));
        }
    }

    /**
     * toString returns the same strings as the MessageExecution constants, so log lines show the
     * action as it arrived in the message.
     */
    public enum Action {

        MARKET(MessageExecution.ACTION_MARKET),
        LAUNCH(MessageExecution.ACTION_LAUNCH),
        OPEN_URL(MessageExecution.ACTION_OPEN_URL);

        private String mName;

        Action(String name) {
            mName = name;
        }

        public String toString() {
            return mName;
        }
    }

    /**
     * toString returns the capitalized word written into log lines.
     */
    public enum Event {

        REJECTED("Rejected"),
        DISPLAYED("Displayed"),
        CLICKED("Clicked");

        private String mName;

        Event(String name) {
            mName = name;
        }

        public String toString() {
            return mName;
        }

    }

    /**
     * Represents a reason for a rejected notification.
     */
    public static enum Reason {

        /**
         * The first four values are those returned by MessageExecutor checks; toString gives their
         * spelling in log lines.
         */
        APP_INSTALLED("app_installed"), APP_MISSING("app_missing"), MIN_DELAY_FROM_ACTIVATION("minDelayFromActivation"), MIN_DELAY_FROM_NOTIFICATION( "minDelayFromNotification"), DUPLICATE("duplicate");

        String mName;
        private Reason(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    @Override
    public String toString() {
        // Builder(Message), the only path to a record, always sets a campaign. Example: package p,
        // event DISPLAYED, action MARKET, destination d, icon i, campaign n/7 and no reason give
        // p/notification/event=Displayed/Action=Market/destination=d/icon=i/campaign_name=n/campaign_id=7/Reason=
        // with the reason left empty.
        return String.format("%s/notification/event=%s/Action=%s/destination=%s/icon=%s/campaign_name=%s/campaign_id=%s/Reason=%s",
                mPackageName, mEvent, mAction, mDestination, mIconName, mCampaign.mName, mCampaign.mID, mReason == null ? "" : mReason);
    }
}
