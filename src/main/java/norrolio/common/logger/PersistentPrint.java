package norrolio.common.logger;

import android.util.Log;

import java.util.Hashtable;

import norrolio.common.Initializer;
import roboguice.util.Ln;

/**
 * Echoes messages to logcat in debug builds and stores messages above VERBOSE through
 * AndroidRemoteLogger.
 */
public class PersistentPrint extends Ln.Print {

	// prevent nested (recursive) logging for the same thread
	Hashtable<Long, Boolean> mThreadLocks = new Hashtable<Long, Boolean>();
	private final Object mSyncObject = new Object();

	private final AndroidRemoteLogger mRemoteLogger;

	public PersistentPrint() {
		this.mRemoteLogger = AndroidRemoteLogger.getInstance();
	}

	@Override
	public int println(int priority, String msg) {
		/* prevent nested (recursive) logging for the same thread */
		int ret = 0;
		long threadId = Thread.currentThread().getId();

		// see if there is a log in progress associated with this thread id
		Boolean inLoggingProcess = true;
		synchronized (mSyncObject) {
			// put() returns the previous value, so non-null means this thread is already inside
			// println(), for example when storing a message logs again.
			inLoggingProcess = mThreadLocks.put(threadId, true);
		}

		try {
			if (inLoggingProcess == null) {
				inLoggingProcess = false;
			}

			msg = processMessage(msg);

			if (Initializer.isDebug()) {
				ret = Log.println(priority, getScope(5), msg);
			}

			// A nested call still reaches logcat but is not stored, which ends the recursion.
			if (inLoggingProcess) {
				return ret;
			}

			if (priority > Log.VERBOSE) {
				storeLogMessage(priority, getScope(0), msg);
			}

			// Reports twice the character count. A 10-character message returns 20.
			ret = msg.length() * 2;

		} finally {
			synchronized (mSyncObject) {
				mThreadLocks.remove(threadId);
			}
		}

		return ret;
	}

	private void storeLogMessage(int priority, String tag, String message) {
		mRemoteLogger.log(AndroidRemoteLogger.fromAndroidLogLevel(priority), tag, message, false);
	}

}
