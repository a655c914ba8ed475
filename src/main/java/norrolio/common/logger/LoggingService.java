package norrolio.common.logger;

import android.app.IntentService;
import android.content.Intent;

import com.dalrodex.utils.L;

import norrolio.common.MonitoredWakeLock;

/**
 * Handles upload requests one at a time on the worker thread and holds a wake lock during each
 * one.
 */
public class LoggingService extends IntentService
{
    public static final String LOGGER_SERVICE_ACTION =  "com.norrolio.gameconsole.logger.START_LOGGER_SERVICE";
    public static final String LOG_FILE_NAME_BUNDLED_EXTRA_KEY = "shippable.log.filename";
    public static final String WAKELOCK_NAME = "norrolio.common.logger.LoggingService.WakeLock"; 
    private static final String WORKER_THREAD_NAME = "LoggingServiceWorkerThread"; 
    
    private MonitoredWakeLock mWakeLock = null;

    public LoggingService() {
    	super(WORKER_THREAD_NAME);
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
    	// keep the device awake until the upload in onHandleIntent() has finished
    	mWakeLock = new MonitoredWakeLock(this, WAKELOCK_NAME);
		// With reference counting off, the single release in onHandleIntent() frees the lock even
		// if acquire ran more than once.
		mWakeLock.setReferenceCounted(false);
    	mWakeLock.acquire();
    	// Acquires the lock before super.onStart() queues the intent, so the upload never starts
    	// without it.
    	super.onStart(intent, startId);
    }
    
    @Override
	protected void onHandleIntent(Intent intent) {
    	try {
        	L.d("LoggingService - Starting.");
        	AndroidRemoteLogger.getInstance().upload();
    	} finally {
    		// always always release the wake lock
    		mWakeLock.release();
    	}
	}
}
