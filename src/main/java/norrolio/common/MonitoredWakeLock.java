/*
 * Wraps an Android PowerManager wake lock and can record how long it is held. acquire and release
 * pass through to the platform lock; when the static enableMonitoring flag is on, acquire stamps
 * the time, and release adds the elapsed time to a per-tag total and a total for all locks, both
 * kept in SharedPreferences. If no PowerManager is returned, every method does nothing and isHeld
 * returns false.
 */
package norrolio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.dalrodex.utils.AndroidUtils;

public class MonitoredWakeLock {

    private static final String TAG = "MonitoredPartialWakeLock";
    private static final String PREF_TOTAL_TIME_ALL_HELD = "totalTimeAllHeld";

    /**
     * Static, so it switches monitoring for every instance at once; it must be on at acquire as
     * well as at release, or release measures from a zero or earlier timestamp.
     */
    public static boolean enableMonitoring = false;

    private PowerManager.WakeLock mWakeLock;
    private String mName;
    private Context mContext;
    private long mTimeAcquiredMs = 0;

    // Wrapper around PowerManager.WakeLock with monitoring
	public MonitoredWakeLock(Context context, String tag, int levelAndFlags){
        mName = tag;
        mContext = context;
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if ( pm != null ) {
            mWakeLock = pm.newWakeLock(levelAndFlags, mName);
        }
	}

    public MonitoredWakeLock(Context context, String tag)
    {
        this(context, tag, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public synchronized void acquire()
	{
        if ( mWakeLock != null ) {
            // A second acquire is only logged; under the platform's reference counting the lock
            // then needs as many releases as acquires.
            if ( mWakeLock.isHeld() ) {
                Log.e(TAG, AndroidUtils.usFormat("WakeLock %s acquired AGAIN", mName));
            }

            mWakeLock.acquire();

            if (enableMonitoring) {
                outputAcquireStats();
            }
        }
	}

    private void outputAcquireStats()
	{		
		mTimeAcquiredMs = System.currentTimeMillis();
		Log.d(TAG, AndroidUtils.usFormat("WakeLock %s acquired", mName));
	}

    public synchronized void release()
	{
        // The isHeld check keeps release from being called on a lock that is not held, which the
        // platform lock rejects with an exception.
        if ( mWakeLock != null
             && mWakeLock.isHeld() )
        {
            if (enableMonitoring) {
                outputReleaseStats();
            }
            mWakeLock.release();
        }
	}

    private void outputReleaseStats()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Keyed by the tag, so all instances created with the same tag add into one total.
        long totalHeldTimeMs = prefs.getLong(mName, 0);
        long totalAllTimeHeldMs;

        SharedPreferences.Editor editor = prefs.edit();

        // For example, acquired at 1000000 ms and released at 1005500 ms gives 5500 ms, which is
        // logged as 5 sec by integer division.
        long heldTimeMs = System.currentTimeMillis() - mTimeAcquiredMs;
        totalHeldTimeMs += heldTimeMs;
        editor.putLong(mName, totalHeldTimeMs);

        //Synchronized across multiple instances per wakelock: read, add and commit the total together
        synchronized(MonitoredWakeLock.class) {
            totalAllTimeHeldMs = prefs.getLong(PREF_TOTAL_TIME_ALL_HELD, 0) + heldTimeMs;
            editor.putLong(PREF_TOTAL_TIME_ALL_HELD, totalAllTimeHeldMs);
            // commit writes synchronously, so the next instance to enter the class lock reads the
            // updated all-locks total.
            editor.commit();
        }

        //Android logging
        Log.d(TAG, AndroidUtils.usFormat("WakeLock %s held for: %d sec (Total time held: %d sec, All time held: %d sec)",
            mName,
            (heldTimeMs / 1000),
            (totalHeldTimeMs / 1000),
            (totalAllTimeHeldMs / 1000)));
    }

    public synchronized void setReferenceCounted(boolean value)
	{
        if ( mWakeLock != null ) {
            mWakeLock.setReferenceCounted(value);
        }
	}

    public synchronized boolean isHeld()
	{
        return ( mWakeLock != null ? mWakeLock.isHeld() : false );
    }
}
