package com.dalrodex.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's INSTALL_REFERRER broadcast and stores its "referrer" extra, which
 * RemoteLogger.getReferrer() then returns.
 */
public class MarketReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new ReferrerProvider(context).setReferrer(intent.getStringExtra("referrer"));
	}
}
