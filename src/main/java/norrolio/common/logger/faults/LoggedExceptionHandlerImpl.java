/*
 * Handles an uncaught exception by logging it to logcat and, with its full stack trace, through an
 * injected printer at assert priority, then asking the remote logger to push its output before the
 * process is killed. A crash time is kept in private shared preferences. A crash within three
 * seconds of the previous one is logged again as a crash loop and handed to the default handler
 * from Initializer, and in that case this handler does not kill the process.
 */
package norrolio.common.logger.faults;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.norrolio.logger.PlatformRemoteLogger;
import com.norrolio.logger.RemoteLogger;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.L;
import com.google.inject.Inject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import norrolio.common.Initializer;
import roboguice.util.Ln;

public class LoggedExceptionHandlerImpl implements LoggedExceptionHandler {

    private static final String PREF_NAME = "Dalrodex.LoggedExceptionHandler";
    private static final String LAST_CRASH_TIME_MS_PREF = "lastCrashTime";
    /**
     * A crash this many milliseconds after the last recorded one counts as a crash loop.
     */
    private static final long DELAY_BETWEEN_CRASHES_MS = 3000;


    private final Context mContext;
    private final PlatformRemoteLogger mRemoteLogger;
    private final Ln.Print mPrint;
    /**
     * Set on the first call, so a nested uncaught exception skips the logging step, but the
     * crash-loop check, the time record and the kill still run for it.
     */
    private boolean mCrashing;

    @Inject
    public LoggedExceptionHandlerImpl(Context context, Ln.Print print) {
        mContext = context;
        mRemoteLogger = RemoteLogger.getFactory().getRemoteLogger();
        mPrint = print;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SharedPreferences pref = null;
        try {
            // A failure here leaves pref null and the handler goes on; with no preferences the
            // last crash time stays 0 and nothing is stored.
            pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
        }

        boolean handledExceptionInDefaultHandler = false;
        try {
            try {
                if (mCrashing)
                    return;
                mCrashing = true;
                printAssert(ex, "CRASH");
                flush();

            } catch (Throwable internalExceptionInOurHandler) {
                try {
                    Ln.e(internalExceptionInOurHandler, "Unexpected error in MyExceptionHandler!");
                } catch (Throwable dummy) {

                }
            } finally {
                // A second crash shortly after the previous one is passed on to the default handler
                try {
                    long lastCrashTime = 0;
                    if (pref != null)
                        lastCrashTime = pref.getLong(LAST_CRASH_TIME_MS_PREF, 0);
                    // Example: a crash recorded at 10000 ms and now 11500 ms gives 1500, which is
                    // under 3000, so this is a crash loop. With no record the difference is the
                    // whole clock value.
                    long timeSinceLastCrash = (System.currentTimeMillis() - lastCrashTime);
                    if (timeSinceLastCrash < DELAY_BETWEEN_CRASHES_MS) {
                        printAssert(ex, "CRASHLOOP");
                        flush();
                        Initializer.getDefaultExceptionHandler().uncaughtException(thread, ex);
                        handledExceptionInDefaultHandler = true;
                    }
                } catch (Exception e1) {
                    L.e(e1, "Unexpected error in uncuaght exception handler");
                }

                if (pref != null)
                    pref.edit().putLong(LAST_CRASH_TIME_MS_PREF, System.currentTimeMillis()).commit();
            }
        } finally {
            // The process is spared only when the default handler has taken the exception.
            if (!handledExceptionInDefaultHandler)
                Process.killProcess(Process.myPid());
        }


    }

    private void flush() {
        mRemoteLogger.resetDumpDeferredDelay();
        mRemoteLogger.enableDeferredDump();
        mRemoteLogger.platformForceFlush();
        mRemoteLogger.dumpDeferred();
    }

    private void printAssert(Throwable ex, String printTag) {
        Log.e(printTag, "UNHANDLED EXCEPTION", ex);

        // The stack trace is rendered into a string so the whole trace fits in one printed
        // message.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();

        String message = AndroidUtils.usFormat("%s - UNCAUGHT EXCEPTION message = %s, stacktrace = %s",
                printTag, ex.getMessage(), stacktrace);
        mPrint.println(Log.ASSERT, message);
    }
}
