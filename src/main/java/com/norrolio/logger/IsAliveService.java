/*
 * Background heartbeat: each run checks whether a report is due, re-arms a one-shot alarm that
 * restarts this same service, sends an analytics event with a running count and forces an
 * immediate remote log dump. Its timing state lives in a private SharedPreferences file named
 * after the service, holding the last trigger time and the counter.
 */
package com.norrolio.logger;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.L;

import java.util.Date;

public class IsAliveService extends IntentService {

    private static final String NAME = "IsAliveService";
    private static final String PREF_LAST_TRIGGERED = "lastTimeTriggered";
    private static final String PREF_COUNT = "count";

    public IsAliveService() {
        super(NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (L.isEnabled()) {
                L.d("%s service is awake!", NAME);
            }

            SharedPreferences prefs = getSharedPreferences(NAME, MODE_PRIVATE);
            long lastTimeTriggered = prefs.getLong(PREF_LAST_TRIGGERED, 0);
            // Delay between heartbeats in milliseconds, taken from DalrodexConfig; e.g. 3600
            // seconds gives 3,600,000 ms.
            long schedule = DalrodexConfig.getInstance().getIsAliveServiceRescheduleDelaySeconds() * 1000;

            // Due once a full delay has passed since the stored trigger time; with nothing stored
            // the default 0 makes the first run due.
            boolean isScheduledCall = System.currentTimeMillis() - schedule >= lastTimeTriggered;
            // Alarm-fired intents carry ACTION_SYNC from createPendingIntentForAlarm, so they
            // report even when the clock check fails.
            boolean isComingFromAlarmManager = Intent.ACTION_SYNC.equals(intent.getAction());

            if (isScheduledCall || isComingFromAlarmManager) {
                // We need to re-arm the service
                long newSchedule = System.currentTimeMillis() + schedule;
                if (L.isEnabled()) {
                    L.d("%s rescheduling to %s", NAME, new Date(newSchedule));
                }
                AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

                // RTC does not wake the device; the PendingIntent has the same target, action and
                // request code each time, so setting it again replaces the earlier alarm instead
                // of adding one.
                alarmManager.set(AlarmManager.RTC, newSchedule, createPendingIntentForAlarm());

                reportAlive(prefs);

                prefs.edit().putLong(PREF_LAST_TRIGGERED, System.currentTimeMillis()).commit();
            }
        }
    }

    private void reportAlive(SharedPreferences prefs) {
        // Counter starts at 1 when absent and is saved incremented after each report, so reports
        // carry 1, 2, 3 and so on.
        int count = prefs.getInt(PREF_COUNT, 1);
        AndroidUtils.CONNECTION_TYPE type = AndroidUtils.getConnectionType(this);
        Log.d(NAME, NAME + "report alive");
        RemoteLogger.getFactory().getRemoteLogger().logAnalytics("PS2/Sync/Timely" + "/userDataUp=Blocked/userDataDown=Blocked/catalog=Blocked/missions=Blocked/remote-vars=Blocked/cross-promotions=Blocked/notifications=Blocked/conn=%s/count=%d", type,
                count);

        RemoteLogger.getFactory().getRemoteLogger().dumpNow();
        ++count;
        prefs.edit().putInt(PREF_COUNT, count).commit();
    }

    private PendingIntent createPendingIntentForAlarm() {
        Intent intent = new Intent();
        intent.setClass(this, getClass());
        intent.setAction(Intent.ACTION_SYNC);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
