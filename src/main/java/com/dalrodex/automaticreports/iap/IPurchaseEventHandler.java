/*
 * Contract between the billing aspect and the purchase tracker: three handle methods receive the
 * buy intent, the launch of the purchase screen and the activity result, and a listener gets the
 * transaction after each update. Billing response codes and helper error codes are shared here.
 */
package com.dalrodex.automaticreports.iap;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public interface IPurchaseEventHandler {
    // Billing response codes
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // IAB Helper error codes
    static final int IABHELPER_ERROR_BASE = -1000;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public interface IPurchaseEventListener {
        void onIAPEventHandle(Transaction transaction);
    }

    void setIAPEventListener(IPurchaseEventListener listener);

    void handleBuyIntent(Bundle buyIntentBundle, Bundle productDetails, String productId);

    void handleStartIntentSender(IntentSender intentSender, int requestCode);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

}
