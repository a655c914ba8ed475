/*
 * Forwards in-app purchase transactions to native methods, picking one method by transaction
 * status and passing only the fields that status uses.
 */
package com.dalrodex.playscapeapp;

import com.dalrodex.automaticreports.iap.IPurchaseEventHandler;
import com.dalrodex.automaticreports.iap.Transaction;

/**
 * Translate automated events to native calls
 */
public class AutomatedEventLoger implements IPurchaseEventHandler.IPurchaseEventListener {

	@Override
	public void onIAPEventHandle(Transaction transaction) {
		switch (transaction.getStatus()) {
		case STARTED:
			logPurchaseStarted(transaction.getProductId());
			break;
		case SUCCESS:
			// Only a successful purchase carries price, currency, currency timestamp and order id.
			logPurchaseSuccess(transaction.getProductId(), transaction.getPrice(), transaction.getCurrency(),
					transaction.getCurrencyTimestamp(), transaction.getOrderId());
			break;
		case CANCELLED:
			logPurchaseCancelled(transaction.getProductId());
			break;
		case FAILED:
			logPurchaseFailed(transaction.getProductId(), transaction.getLogInfo());
			break;
		// Any status other than the four listed is ignored, and no native call is made for it.
		default:
			break;
		}
	}

	public native void logPurchaseStarted(String productId);

	public native void logPurchaseSuccess(String productId, double price, String currency,
			long currencyTimestamp, String orderId);

	public native void logPurchaseCancelled(String productId);

	public native void logPurchaseFailed(String productId, String logInfo);
}
