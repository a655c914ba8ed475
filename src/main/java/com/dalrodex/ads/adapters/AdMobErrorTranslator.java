package com.dalrodex.ads.adapters;

import com.google.android.gms.ads.AdRequest;
import com.dalrodex.ads.CacheFailureReason;

public final class AdMobErrorTranslator
{
    public static CacheFailureReason translateErrorCode(final int code)
    {
        // Any AdMob code not matched below, such as an invalid request, becomes 0.
        int reason = 0;
        switch (code)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                reason = 2;
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                reason = 4;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                reason = 1;
                break;
        }
        return new CacheFailureReason(reason);
    }
}
