/*
 * One in-app purchase record with a small state machine: it starts INIT from the product-details
 * constructor, moves to STARTED, then to SUCCESS, CANCELLED or FAILED; each transition method does
 * nothing when called from the wrong state. The second constructor creates a transaction already
 * FAILED with its log text. Equality and hash use only the product id.
 */
package com.dalrodex.automaticreports.iap;

import android.text.TextUtils;

public class Transaction {
    private State mState;

    private String mProductId;
    private String mOrderId;
    private String mTransactionId;

    private double mPrice;
    private String mCurrency;
    private long mCurrencyTimestamp;

    private String mLogInfo;

    /**
     * Only sku, price and currency are kept from these arguments.
     */
    public Transaction(final String sku,
                       final String title,
                       final String description,
                       final double price,
                       final String currency) {
        this.mProductId = sku;
        this.mPrice = price;
        this.mCurrency = currency;
        mState = State.INIT;
    }

    public Transaction(String sku, String logInfo) {
        this.mProductId = sku;
        mState = State.FAILED;
        this.mLogInfo = logInfo;
    }

    /**
     * Only from INIT, so a transaction built as FAILED can never start.
     */
    public final void start() {
        if (mState == State.INIT) {
            mState = State.STARTED;
        }
    }

    public final void success() {
        if (mState == State.STARTED) {
            mState = State.SUCCESS;
        }
    }

    /**
     * cancel and fail record logInfo only when they change the state; from any other state the
     * text is dropped.
     */
    public final void cancel(String logInfo) {
        if (mState == State.STARTED) {
            this.mState = State.CANCELLED;
            this.mLogInfo = logInfo;
        }
    }

    public final void fail(String logInfo) {
        if (mState == State.STARTED) {
            this.mState = State.FAILED;
            this.mLogInfo = logInfo;
        }
    }

    public final boolean isStarted() {
        return mState == State.STARTED;
    }

    public final boolean isFail() {
        return mState == State.FAILED;
    }

    /**
     * Applied only when the product ids match (TextUtils.equals also matches two nulls);
     * purchaseState is not stored.
     */
    public final void updateInfo(String productId, String orderId, long currencyTimestamp, int purchaseState) {
        if (TextUtils.equals(mProductId, productId)) {
            this.mOrderId = orderId;
            this.mCurrencyTimestamp = currencyTimestamp;
        }
    }

    public final State getStatus() {
        return mState;
    }

    public final String getLogInfo() {
        return mLogInfo;
    }

    public final String getTransactionId() {
        return mTransactionId;
    }

    public final String getProductId() {
        return mProductId;
    }

    public final String getOrderId() {
        return mOrderId;
    }

    public final double getPrice() {
        return mPrice;
    }

    public final String getCurrency() {
        return mCurrency;
    }

    public final long getCurrencyTimestamp() {
        return mCurrencyTimestamp;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Depends on the product id alone, matching equals: a null id hashes to 31, and two
        // transactions for the same sku are equal whatever their state or order id.
        result = prime * result + ((mProductId == null) ? 0 : mProductId.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Transaction)) return false;
        Transaction other = (Transaction) obj;
        if (mProductId == null) {
            if (other.mProductId != null) return false;
        } else if (!mProductId.equals(other.mProductId)) return false;
        return true;
    }

    public enum State {
        INIT, STARTED, SUCCESS, CANCELLED, FAILED
    }
}
