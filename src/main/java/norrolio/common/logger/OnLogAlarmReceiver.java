/*
 * Reacts to two alarm broadcasts, one for repeating log dumps and one for deferred log dumps, by
 * asking the AndroidRemoteLogger singleton to dump its logs now. Intents with any other action are
 * ignored. A failed dump is penalized only when the deferred alarm fired, which lengthens the
 * deferred delay. After a deferred alarm, deferred dumping is turned back on whether or not the
 * dump succeeded.
 */
package norrolio.common.logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrodex.utils.L;

public class OnLogAlarmReceiver extends BroadcastReceiver
{
	public static final String ACTION_ALARM_START_FROM_REPEATING_DUMP = "com.norrolio.gameconsole.alarm.START_LOG_SHIPPING_FROM_REPEATING";
	public static final String ACTION_ALARM_START_FROM_DEFERRED_DUMP = "com.norrolio.gameconsole.alarm.START_LOG_SHIPPING_FROM_DEFERRED";
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	String action = intent.getAction(); 
    	// Both alarm actions share the same dump path; only the log text and the deferred
    	// follow-up steps differ between them.
    	if(action.equals(ACTION_ALARM_START_FROM_REPEATING_DUMP) || action.equals(ACTION_ALARM_START_FROM_DEFERRED_DUMP)) {
    		AndroidRemoteLogger logger = AndroidRemoteLogger.getInstance();
        	L.d("OnLogAlarmReceiver - Log alarm triggered - shipping logs, source: " + (action.equals(ACTION_ALARM_START_FROM_REPEATING_DUMP) ? "Repeating Dump" : "Deferred Dump"));
			if(logger.dumpNow() == false) {
				if(action.equals(ACTION_ALARM_START_FROM_DEFERRED_DUMP))
					logger.penalizeDumpDeferredDelay("OnLogAlarmReceiver (invoked by deferredDump() alarm) - dumpNow()  failed.");
			}
			// If this was the dump we were waiting for, go to normal operation.
			if(action.equals(ACTION_ALARM_START_FROM_DEFERRED_DUMP))
				logger.enableDeferredDump();
        }
    }
}
