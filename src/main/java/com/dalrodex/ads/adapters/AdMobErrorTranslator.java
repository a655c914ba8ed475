/*
 * Maps an AdMob load error code to a new CacheFailureReason used by the ad adapters.
 */
package com.dalrodex.ads.adapters;

import com.google.android.gms.ads.AdRequest;
import com.dalrodex.ads.CacheFailureReason;

public final class AdMobErrorTranslator
{
    public static CacheFailureReason translateErrorCode(final int code)
    {
        // Any AdMob code not matched below, such as an invalid request, becomes UNKNOWN.
        int reason = CacheFailureReason.UNKNOWN;
        switch (code)
        {
            // Internal errors map to the vendor-error reason, network errors to NO_CONNECTION and
            // no fill to NO_INVENTORY.
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                reason = CacheFailureReason.UNKNOWN_VENDOR_ERROR;
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                reason = CacheFailureReason.NO_CONNECTION;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                reason = CacheFailureReason.NO_INVENTORY;
                break;
        }
        return new CacheFailureReason(reason);
    }
}
