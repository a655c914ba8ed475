/* Stand-in for Google Play's in-app billing service (IInAppBillingService): a class the game code
 * creates with a Context. It sells two products, gives a buy intent for a purchase screen, and the
 * purchase screen always answers unpaid (stubs/, not the real service). */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IInAppBillingService {

	/** The purchase screen's result code: this stand-in never takes payment. */
	public static final int PURCHASE_RESULT_CODE = Activity.RESULT_CANCELED;

	private static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** The products sold: id, formatted price, price in micros, currency, title, description. */
	private static final Object[][] PRODUCTS = {
		{ "gold_100", "$0.99", 990000L, "USD", "100 Gold", "A bag of 100 gold coins" },
		{ "gems_500", "$4.99", 4990000L, "USD", "500 Gems", "A chest of 500 gems" },
	};

	private final Context mContext;

	public IInAppBillingService(Context context) {
		mContext = context;
	}

	/**
	 * @return RESPONSE_CODE 0 and a BUY_INTENT PendingIntent that opens the purchase screen for sku
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent purchase = new Intent(PURCHASE_ACTION);
		purchase.setPackage(packageName);
		purchase.putExtra("sku", sku);
		purchase.putExtra("type", type);
		purchase.putExtra("developerPayload", developerPayload);
		Bundle buyIntentBundle = new Bundle();
		buyIntentBundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		buyIntentBundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return buyIntentBundle;
	}

	/**
	 * @param skusBundle ITEM_ID_LIST names the products wanted; without it (or with a null bundle)
	 *        all products are listed
	 * @return RESPONSE_CODE 0 and DETAILS_LIST, one JSON string per product
	 */
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> wanted = skusBundle != null ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
		ArrayList<String> details = new ArrayList<String>();
		for (Object[] product : PRODUCTS) {
			if (wanted == null || wanted.contains(product[0])) {
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("productId", product[0]);
				json.put("type", type);
				json.put("price", product[1]);
				json.put("price_amount_micros", product[2]);
				json.put("price_currency_code", product[3]);
				json.put("title", product[4]);
				json.put("description", product[5]);
				details.add(new JSONObject(json).toString());
			}
		}
		Bundle skuDetails = new Bundle();
		skuDetails.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		skuDetails.putStringArrayList("DETAILS_LIST", details);
		return skuDetails;
	}

	/**
	 * @return the data the purchase screen returns with {@link #PURCHASE_RESULT_CODE}:
	 *         RESPONSE_CODE 1, the user cancelled
	 */
	public static Intent purchaseResult() {
		return new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
	}
}
