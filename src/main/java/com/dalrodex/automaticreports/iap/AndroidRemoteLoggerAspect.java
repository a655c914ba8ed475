/*
 * AspectJ advice that watches Play billing calls and feeds one static PurchaseEventHandler: the
 * buy-intent request, the launch of the purchase screen via startIntentSenderForResult and the
 * onActivityResult that returns its result. The handler links these steps into one transaction and
 * passes it to the listener set by initListener. The around advice let the original call run and
 * rethrow its exceptions after reporting them.
 */
package com.dalrodex.automaticreports.iap;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class AndroidRemoteLoggerAspect {
    private static final String TAG = "RemoteLoggerAspect";

    private static IPurchaseEventHandler mPurchaseEventHandler = new PurchaseEventHandler();

    public static void initListener(IPurchaseEventHandler.IPurchaseEventListener purchaseEventListener) {
        mPurchaseEventHandler.setIAPEventListener(purchaseEventListener);
    }

    @Around("call(android.os.Bundle com.android.vending.billing.IInAppBillingService.getBuyIntent(..))"
            + " && args(apiVersion, packageName, productId, type, developerPayload)"
            + " && target(com.android.vending.billing.IInAppBillingService)")
    public Bundle adviceGetBuyIntent(ProceedingJoinPoint pjp, int apiVersion, String packageName,
                                     String productId, String type, String developerPayload) throws Throwable {
        Log.e(TAG, "logGetBuyIntent: " + productId);
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = (Bundle) pjp.proceed();

            // getSkuDetails is invoked reflectively on the same service for price details; if that
            // throws, the purchase is reported with null bundles, which the handler records with
            // code -1.
            try {
                Object target = pjp.getTarget();
                Class<? extends Object> clasz = target.getClass();
                Method method = clasz.getDeclaredMethod("getSkuDetails", int.class, String.class, String.class, Bundle.class);
                Bundle productDetails = (Bundle) method.invoke(target, apiVersion, packageName, type, null);
                mPurchaseEventHandler.handleBuyIntent(buyIntentBundle, productDetails, productId);
            } catch (Exception e) {
                mPurchaseEventHandler.handleBuyIntent(null, null, productId);
            }

            return buyIntentBundle;
        } catch (Exception e) {
            // A failing billing call is reported first, then rethrown unchanged.
            mPurchaseEventHandler.handleBuyIntent(null, null, productId);
            throw e;
        }
    }

    /**
     * Matches any void startIntentSenderForResult call, not only billing ones; the handler ignores
     * senders that differ from the last buy intent's.
     */
    @Around("call(void *.startIntentSenderForResult(..)) && args(intentSender, requestCode, ..)")
    public Object adviceStartIntentSenderForResult(ProceedingJoinPoint pjp, IntentSender intentSender, int requestCode) throws Throwable {
        Log.e(TAG, "logStartIntentSenderForResult");
        try {
            Object voidObject = pjp.proceed();
            mPurchaseEventHandler.handleStartIntentSender(intentSender, requestCode);
            return voidObject;
        } catch (RemoteException e) {
            // RemoteException is caught before the general case so it maps to
            // IABHELPER_REMOTE_EXCEPTION; both codes are negative, which the handler treats as a
            // failure.
            mPurchaseEventHandler.handleStartIntentSender(intentSender, IPurchaseEventHandler.IABHELPER_REMOTE_EXCEPTION);
            throw e;
        } catch (Exception e) {
            mPurchaseEventHandler.handleStartIntentSender(intentSender, IPurchaseEventHandler.IABHELPER_SEND_INTENT_FAILED);
            throw e;
        }
    }

    /**
     * Runs before the body of every matching onActivityResult; the handler keeps only the one with
     * the started transaction's request code.
     */
    @Before("execution(void onActivityResult(int, int, android.content.Intent)) && args(requestCode, resultCode, data)")
    public void adviceOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "logOnActivityResult");
        mPurchaseEventHandler.handleActivityResult(requestCode, resultCode, data);
    }
}
