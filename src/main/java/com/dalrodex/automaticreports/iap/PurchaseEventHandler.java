/*
 * Follows one purchase at a time through a TransactionManager: a buy intent creates the
 * transaction, a launch with the matching sender starts or fails it, and a result with the
 * matching request code updates it. Each change is passed to the listener, if one is set.
 */
package com.dalrodex.automaticreports.iap;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import java.util.Objects;

public class PurchaseEventHandler implements IPurchaseEventHandler {
    private IPurchaseEventListener mListener;
    private TransactionManager mTransactionManager = new TransactionManager();

    @Override
    public final void setIAPEventListener(IPurchaseEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public final void handleBuyIntent(Bundle buyIntentBundle, Bundle productDetails, String productId) {
        // Missing either bundle records the product with code -1.
        if (null == buyIntentBundle || null == productDetails) {
            mTransactionManager.initTransaction(productId, -1);
        } else {
            int responseCode = Utils.getResponseCodeFromBundle(buyIntentBundle);

            if (responseCode == IPurchaseEventHandler.BILLING_RESPONSE_RESULT_OK) {
                // The BUY_INTENT's sender is kept so a later launch can be matched to this
                // purchase.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                mTransactionManager.initTransaction(productId, productDetails, pendingIntent.getIntentSender());
            } else {
                mTransactionManager.initTransaction(productId, responseCode);
            }
        }

        notifyListener();
    }

    @Override
    public final void handleStartIntentSender(IntentSender intentSender, int requestCode) {
        // Equality, not identity: getIntentSender() makes a new sender on each call. Only the
        // sender from the last buy intent counts.
        if (Objects.equals(intentSender, mTransactionManager.getIntentSender())) {
            // Non-negative values are real request codes; negative ones are the aspect's error
            // codes, such as IABHELPER_REMOTE_EXCEPTION.
            if (requestCode >= 0) {
                mTransactionManager.startTransaction(requestCode);
            } else {
                mTransactionManager.failTransaction(requestCode);
            }
            notifyListener();
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Applied only for the started request code and only while the transaction has not been
        // updated, so repeated or unrelated results are ignored.
        if (mTransactionManager.getRequestCode() == requestCode && !mTransactionManager.hasTransactionUpdated()) {
            mTransactionManager.updateActualTransaction(resultCode, data);
            notifyListener();
        }
    }

    private void notifyListener() {
        if (null != mListener) {
            mListener.onIAPEventHandle(mTransactionManager.getActualTransaction());
        }
    }
}
