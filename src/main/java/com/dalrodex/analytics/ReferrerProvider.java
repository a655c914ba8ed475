/*
 * Keeps the market referrer in memory and in a private SharedPreferences file, so a value saved by
 * setReferrer survives restarts and is loaded lazily by getReferrer.
 */
package com.dalrodex.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrodex.utils.L;

public class ReferrerProvider {

	private final Context mContext;
	private String mReferrer;
	private static final String PREF_NAME = "Dalrodex.MarketReferrerReceiver";
	private static final String MARKET_REFERRER_PREF_KEY = "market.referrer";
	
	public ReferrerProvider(final Context context) {
		this.mContext = context;
	}
	
	void setReferrer(String referrer) {
		this.mReferrer = referrer;
		if (L.isEnabled()) L.d("Saving google anayltics referrer: %s", referrer);
		final SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread.
		sp.edit().putString(MARKET_REFERRER_PREF_KEY, referrer).commit();		
	}
	
	public String getReferrer() {
		// When nothing was saved the value stays null, so every call re-reads the preferences and
		// returns null.
		if (mReferrer == null) {
			final SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			mReferrer = sp.getString(MARKET_REFERRER_PREF_KEY, null);
		}
		return mReferrer;
	}
}
