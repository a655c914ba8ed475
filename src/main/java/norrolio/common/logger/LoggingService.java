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
    	if (mWakeLock == null) {
    		mWakeLock = new MonitoredWakeLock(this, WAKELOCK_NAME);
    		// One lock for all starts. Reference counted, so each start's acquire is matched by the
    		// release after its own upload, and the lock is freed once every queued upload is done.
    		mWakeLock.setReferenceCounted(true);
    	}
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
