/*
 * Builds a store link for a message's destination package, tagged with a URL-encoded campaign
 * referrer. The builder takes its campaign from the message or from setCampaign, whichever was
 * called last. build passes the destination and referrer to AndroidUtils.getMarketUrl, and
 * toString returns that result.
 */
package com.dalrodex.utils.gcm.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.gcm.data.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MarketLink {

    private String mMarketUrl;

    private MarketLink() {

    }

    public static Builder buildUpon(Context context) {
        return new Builder(context);
    }

    @Override
    public String toString() {
        return mMarketUrl;
    }

    public static class Builder {

        private Context mContext;
        private NotificationLogInfo.Campaign mCampaign;
        private Message mMessage;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * Calling this after setCampaign overwrites that campaign with the message's own name and
         * ID.
         */
        public Builder setMessage(Message msg) {
            mMessage = msg;
            if (mMessage != null) {
                setCampaign(new NotificationLogInfo.Campaign(msg.getCampaignName(), msg.getCampaignId()));
            }
            return this;
        }

        public Builder setCampaign(NotificationLogInfo.Campaign campaign) {
            mCampaign = campaign;
            return this;
        }

        /**
         * Needs a message with an execution and a campaign to be set, since both are read below.
         */
        public MarketLink build() {
            final StringBuilder errorMessage = new StringBuilder();
            
            if ((mCampaign == null) || (mCampaign.isEmpty())) {
                errorMessage.append("Package campaign == null\n");
            }

            if (mMessage.getExecution() == null || TextUtils.isEmpty(mMessage.getExecution().getDestination())) {
                errorMessage.append("Package name destination == null");
            }


            final String appPackage = mContext.getPackageName();
            final String[] parts = appPackage.split("\\.");
            // The last segment of the app's package name becomes utm_source; for example,
            // a.b.reader gives reader.
            final String referrerPackage = parts[parts.length -1];

            final String campaignRef = String.format("utm_source=%s&utm_medium=notification&utm_content=%s&utm_campaign=%s",referrerPackage, mCampaign.mName, mCampaign.mID);

            String referrer = null;
            try {
                // Encodes the whole query, so & and = become %26 and %3D and the referrer travels
                // as a single parameter; UTF-8 is always supported, so the catch is not expected
                // to run.
                referrer = URLEncoder.encode(campaignRef, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                referrer = null;
            }

            MarketLink link = new MarketLink();
            link.mMarketUrl = AndroidUtils.getMarketUrl(mContext, mMessage.getExecution().getDestination(), referrer);
            return link;
        }
    }
}
