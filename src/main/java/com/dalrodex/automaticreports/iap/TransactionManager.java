/*
 * Tracks one in-app purchase at a time through a single Transaction object. initTransaction builds
 * it either from an error code or from a product-details bundle, and startTransaction records the
 * request code and starts it. updateActualTransaction then reads the purchase result Intent and
 * ends the transaction as a success, failure or cancel. Each of these endings resets the request
 * code to -999 and clears the intent sender, so the getters report that nothing is pending. Calls
 * must begin with an initTransaction, because the transaction field is null until then.
 */
package com.dalrodex.automaticreports.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionManager {
	
	/**
	 * Null until an initTransaction call; every other method that uses it needs that call first.
	 */
	private Transaction mActualTransaction;
	/**
	 * -999 marks "no started request"; only startTransaction stores any other value.
	 */
	private int mStartTransactionRequestCode = -999;
	private IntentSender mIntentSender;

	public final void initTransaction(String productId, int responseInt) {
		mStartTransactionRequestCode = -999;
		mIntentSender = null;
		// Error path: no intent sender is kept, and the transaction only carries the description
		// of responseInt.
		mActualTransaction = new Transaction(productId, Utils.getResponseDesc(responseInt));
	}

	public final void initTransaction(String productId, Bundle skuDetails, IntentSender intentSender) {
		mStartTransactionRequestCode = -999;
		mIntentSender = intentSender;
		mActualTransaction = createTransaction(productId, skuDetails);
	}

	public final void startTransaction(int requestCode) {
		// Kept so getRequestCode can return it until fail, cancel or success resets it.
		mStartTransactionRequestCode = requestCode;

		// call to start method of the Transaction class
		mActualTransaction.start();
	}

	public final void failTransaction(int responseCode) {
		mStartTransactionRequestCode = -999;
		mIntentSender = null;
		mActualTransaction.fail(Utils.getResponseDesc(responseCode));
	}
	
	public final void cancelTransaction(int responseCode) {
		mStartTransactionRequestCode = -999;
		mIntentSender = null;
		mActualTransaction.cancel(Utils.getResponseDesc(responseCode));
	}

	public final void successTransaction() {
		mStartTransactionRequestCode = -999;
		mIntentSender = null;
		mActualTransaction.success();
	}

	public boolean hasTransactionUpdated() {
		// True whenever the transaction no longer reports itself as started.
		return !mActualTransaction.isStarted();
	}

	public final void updateActualTransaction(int resultCode, Intent data) {
		
		// A missing result Intent counts as a failure with code -1002.
		if (data == null) {
			failTransaction(-1002);
		} else {
			int responseCode = Utils.getResponseCodeFromIntent(data);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			// RESULT_OK with response 0 and both extras present parses the data and succeeds.
			// RESULT_OK with an extra missing fails with -1008, and RESULT_OK with a non-zero
			// response fails with that code. RESULT_CANCELED cancels with that code, and any other
			// result fails with -1006.
			if (resultCode == Activity.RESULT_OK && responseCode == 0) {
				
				if (purchaseData != null && signature != null) {
					try {
						// Parsing runs before successTransaction, so malformed purchase JSON ends
						// as a failure rather than a success.
						updateActualTransaction(purchaseData);
						successTransaction();
					} catch (JSONException e) {
						failTransaction(-1002);
					}
				} else {
					failTransaction(-1008);
				}
				
			}
			else if (resultCode == Activity.RESULT_OK) 
			{
				failTransaction(responseCode);
			} 
			else if (resultCode == Activity.RESULT_CANCELED) 
			{
				cancelTransaction(responseCode);
			} 
			else 
			{
				failTransaction(-1006);
			}
		}
	}

	public final int getRequestCode() {
		return mStartTransactionRequestCode;
	}

	public final IntentSender getIntentSender() {
		return mIntentSender;
	}

	public final Transaction getActualTransaction() {
		return mActualTransaction;
	}

	/**
	 * A detailed transaction is returned only when RESPONSE_CODE is 0 and some DETAILS_LIST entry
	 * has an equal productId; the first match wins. A non-zero code, no match, or entries that are
	 * all unparsable give an error transaction described by -1.
	 */
	private static Transaction createTransaction(String requiredProductId, Bundle skuDetails) {
		int response = skuDetails.getInt("RESPONSE_CODE");
		
		if (response == 0) {
			// get the String of JSON item details
			ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");

			for (String thisResponse : detailsList) {
				try {
					JSONObject responseObject = new JSONObject(thisResponse);
					String productId = responseObject.getString("productId");
					
					if (TextUtils.equals(requiredProductId, productId)) {
						// Micros to units, for example 1990000 gives 1.99; optLong returns 0 when
						// the field is absent, giving a price of 0.0.
						double price = responseObject.optLong("price_amount_micros") / 1000000.0;
						String currencyCode = responseObject.optString("price_currency_code");
						String title = responseObject.optString("title");
						String description = responseObject.optString("description");
						
						// get the needed transaction and return it
						return new Transaction(productId, title, description, price, currencyCode);
					}
					
				} catch (JSONException e) {
					// ignore current string because it's not in a valid JSON format
				}
			}
			
		} else {
			return new Transaction(requiredProductId, Utils.getResponseDesc(-1));
		}
		
		return new Transaction(requiredProductId, Utils.getResponseDesc(-1));
	}

	private void updateActualTransaction(String purchaseData) throws JSONException {
		// Only a string that isn't JSON throws; absent fields fall back to the empty string or 0
		// through the opt getters.
		JSONObject jsonObject = new JSONObject(purchaseData);
		String orderId = jsonObject.optString("orderId");
		String productId = jsonObject.optString("productId");
		long purchaseTime = jsonObject.optLong("purchaseTime");
		int purchaseState = jsonObject.optInt("purchaseState");
		
		mActualTransaction.updateInfo(productId, orderId, purchaseTime, purchaseState);
	}
	
}
