/*
 * Plays a game's billing flow in an activity and checks the purchase reports written to the remote
 * log. buy() opens a fresh activity, gets a buy intent and starts its sender with request code
 * REQUEST; result() then delivers an activity result. Each test with a started purchase expects
 * the Started report first, then Cancelled, Success, Failed or nothing, depending on that result.
 */
package com.dalrodex.automaticreports.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.dalrodex.publishingkit.DalrodexActivity;
import com.dalrodex.testing.HostTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** This class plays the game's billing code, woven as the game's build weaves it. */
public class PurchaseReportTest extends HostTestCase {
	private static final int REQUEST = 1001;
	private static final String STARTED = "Purchase/Started/productId=gold_100";
	/**
	 * Set by buy() or directly by a test; result() delivers to whichever activity it holds.
	 */
	private DalrodexActivity mActivity;

	@Test
	public void unpaidPurchaseReportsStartedThenCancelled() throws Exception {
		buy("gold_100");
		assertEquals(Arrays.asList(STARTED), purchaseReports());
		// The service's own result code and data, given with the open request, close the purchase
		// as Cancelled.
		result(REQUEST, IInAppBillingService.PURCHASE_RESULT_CODE, IInAppBillingService.purchaseResult());
		assertEquals(Arrays.asList(STARTED, "Purchase/Cancelled/productId=gold_100"), purchaseReports());
	}

	@Test
	public void paidPurchaseReportsSuccessWithPriceCurrencyTimeAndOrder() throws Exception {
		buy("gold_100");
		result(REQUEST, Activity.RESULT_OK, paid());
		// orderId and currencyTimestamp match the purchase data built by paid().
		assertEquals(Arrays.asList(STARTED, "Purchase/Success/productId=gold_100/price=0.99/currency=USD"
				+ "/currencyTimestamp=1700000000000/orderId=GPA.1"), purchaseReports());
	}

	@Test
	public void failingPurchaseReportsFailedWithItsReason() throws Exception {
		buy("gold_100");
		// A RESPONSE_CODE of 6 with RESULT_OK is reported as Failed, with logInfo of code and
		// label.
		result(REQUEST, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals(Arrays.asList(STARTED, "Purchase/Failed/productId=gold_100/logInfo=6:Error"), purchaseReports());
	}

	@Test
	public void resultForAnotherRequestLeavesThePurchaseOpen() throws Exception {
		buy("gold_100");
		// A result with another request code leaves the purchase open, and the later matching
		// result still closes it.
		result(REQUEST + 1, Activity.RESULT_OK, paid());
		assertEquals(Arrays.asList(STARTED), purchaseReports());
		result(REQUEST, IInAppBillingService.PURCHASE_RESULT_CODE, IInAppBillingService.purchaseResult());
		assertEquals(Arrays.asList(STARTED, "Purchase/Cancelled/productId=gold_100"), purchaseReports());
	}

	@Test
	public void gamesOwnResultBeforeAnyPurchaseIsIgnored() throws Exception {
		// An activity with no purchase started: an unrelated result must add no report.
		mActivity = Robolectric.buildActivity(DalrodexActivity.class).setup().get();
		result(0, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList(), purchaseReports());
		buy("gold_100");
		result(REQUEST, Activity.RESULT_OK, paid());
		List<String> reports = purchaseReports();
		assertEquals(STARTED, reports.get(0));
		assertEquals(2, reports.size());
		assertTrue(reports.get(1), reports.get(1).startsWith("Purchase/Success/productId=gold_100/"));
	}

	@Test
	public void productTheStoreDoesNotSellFailsAndNeverStarts() throws Exception {
		buy("silver_1");
		// The failure is reported at the buy intent, and again when the game starts its sender anyway.
		List<String> reports = purchaseReports();
		assertEquals(reports.toString(), "Purchase/Failed/productId=silver_1/logInfo=-1:Unknown", reports.get(0));
		// Every report, however many, must equal the first Failed one, so no Started may appear.
		for (String report : reports) assertEquals(reports.toString(), reports.get(0), report);
	}

	private void buy(String productId) throws Exception {
		mActivity = Robolectric.buildActivity(DalrodexActivity.class).setup().get();
		Bundle buyIntent = new IInAppBillingService(mActivity).getBuyIntent(3, mActivity.getPackageName(), productId,
				"inapp", "payload");
		// Started with REQUEST so that a later result() with the same code matches this purchase.
		mActivity.startIntentSenderForResult(((PendingIntent) buyIntent.getParcelable("BUY_INTENT")).getIntentSender(),
				REQUEST, new Intent(), 0, 0, 0);
	}

	private void result(int requestCode, int resultCode, Intent data) {
		// Delivers the result straight to onActivityResult, with no purchase screen involved.
		shadowOf(mActivity).callOnActivityResult(requestCode, resultCode, data);
	}

	/** What test code alone makes of the purchase screen: paid. */
	private static Intent paid() {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "sig")
				.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"gold_100\","
						+ "\"purchaseTime\":1700000000000,\"purchaseState\":0}");
	}

	/** The native reporter's purchase reports in the remote log, from "Purchase/" on. */
	private static List<String> purchaseReports() throws Exception {
		List<String> reports = new ArrayList<>();
		for (String line : activeLog()) {
			int at = line.indexOf("track:/game_42/Purchase/");
			// Cuts from after the game prefix to the next double quote, e.g. a line holding
			// track:/game_42/Purchase/Started/productId=gold_100 followed by a quote gives
			// Purchase/Started/productId=gold_100.
			if (at >= 0) reports.add(line.substring(at + "track:/game_42/".length(), line.indexOf('"', at)));
		}
		return reports;
	}
}
