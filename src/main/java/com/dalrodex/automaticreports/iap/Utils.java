package com.dalrodex.automaticreports.iap;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads billing response codes and describes them.
 */
public class Utils {

    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Texts of the billing response codes 0..8, indexed by code.
     */
    private static final String[] BILLING_RESPONSE_DESCRIPTIONS = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item Unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item Not Owned"
    };

    /**
     * Texts of the helper's own codes -1001..-1008, indexed by -1000 - code - 1.
     */
    private static final String[] IABHELPER_RESPONSE_DESCRIPTIONS = {
            "-1001:Remote Exception",
            "-1002:Bad Response",
            "-1003:Verification Failed",
            "-1004:Send Intent Failed",
            "-1005:User Cancelled",
            "-1006:Unknown Purchase Response",
            "-1007:Missing Token",
            "-1008:Unknown Error"
    };

    /**
     * @return the bundle's "RESPONSE_CODE" (Integer or Long); 0 (OK) when it has none
     */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        return toResponseCode(bundle.get(RESPONSE_CODE));
    }

    /**
     * @return the intent's "RESPONSE_CODE" extra (Integer or Long); 0 (OK) when it has none
     */
    public static int getResponseCodeFromIntent(Intent intent) {
        return toResponseCode(intent.getExtras() == null ? null : intent.getExtras().get(RESPONSE_CODE));
    }

    private static int toResponseCode(Object code) {
        if (code == null) {
            return IPurchaseEventHandler.BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return ((Integer) code).intValue();
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        throw new IllegalArgumentException("Unexpected type for response code: " + code.getClass().getName());
    }

    /**
     * @return "code:text", e.g. "1:User Canceled"; "code:Unknown" for a code with no text
     */
    public static String getResponseDesc(int code) {
        int helperIndex = IPurchaseEventHandler.IABHELPER_ERROR_BASE - code - 1;
        if (code >= 0 && code < BILLING_RESPONSE_DESCRIPTIONS.length) {
            return BILLING_RESPONSE_DESCRIPTIONS[code];
        } else if (helperIndex >= 0 && helperIndex < IABHELPER_RESPONSE_DESCRIPTIONS.length) {
            return IABHELPER_RESPONSE_DESCRIPTIONS[helperIndex];
        }
        return code + ":Unknown";
    }
}
