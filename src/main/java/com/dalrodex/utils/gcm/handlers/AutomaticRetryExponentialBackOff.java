/*
 * Schedules a one-shot alarm at a time chosen by the caller. When the alarm fires, the receiver
 * initializes ServiceProvider and restarts the push manager through onStartup.
 */
package com.dalrodex.utils.gcm.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrodex.gcm.services.IPushManager;
import com.dalrodex.gcm.services.ServiceProvider;

public class AutomaticRetryExponentialBackOff extends BroadcastReceiver {

    public static final String ACTION = "com.dalrodex.utils.intent.RETRY_BACKOFF";
    public static final String PARAM_TIME = "param_last_try_time";
    
	public static void startRetryExponentialBackOff(Context context, long triggerAtMillis) {
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier retry broadcast, so at most
		// one retry is pending; AlarmManager.RTC does not wake the device, so a retry due during
		// sleep fires at the next wake-up.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(ACTION),
                PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC, triggerAtMillis, pi);
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on the retry action, and init runs before the lookup so the provider is ready
        // even in a freshly started process.
        if (intent != null && ACTION.equals(intent.getAction())) {
            ServiceProvider.init(context);
        	ServiceProvider.getInstance(IPushManager.class).onStartup();
        }
    }
}
