package norrolio.common.utils;

import android.util.Log;

import com.dalrodex.utils.AndroidUtils;

/**
 * Logger whose messages go through a replaceable {@link Print}; {@link MoDi} puts a
 * PersistentPrint there, so they are also stored in the remote log.
 */
public class Ln {

    /**
     * The Print every Ln message goes through.
     */
    static Print sPrint = new Print();

    public static int e(Throwable t, Object msg, Object... args) {
        return println(Log.ERROR, t, msg, args);
    }

    /**
     * Keeps the frames between the caller of Ln and {@link Print#getScope} constant, so
     * getScope(5) in {@link Print#println} names that caller.
     */
    private static int println(int priority, Throwable t, Object msg, Object... args) {
        String message = String.valueOf(msg);
        if (args.length > 0) {
            message = AndroidUtils.usFormat(message, args);
        }
        if (t != null) {
            message = message + '\n' + Log.getStackTraceString(t);
        }
        return sPrint.println(priority, message);
    }

    /**
     * Writes to logcat; subclasses may store the messages elsewhere too.
     */
    public static class Print {

        public Print() {
        }

        public int println(int priority, String msg) {
            return Log.println(priority, getScope(5), processMessage(msg));
        }

        /**
         * Hook to change a message before it is printed; returns it unchanged.
         */
        protected String processMessage(String msg) {
            return msg;
        }

        /**
         * A tag naming a frame of the current stack as "File.java:line". skipDepth indexes the
         * frames of Thread.getStackTrace() (on the JVM 0 is getStackTrace itself, 1 getScope, 2
         * its caller); a depth beyond the stack names the outermost frame.
         */
        protected static String getScope(int skipDepth) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            StackTraceElement element = trace[Math.min(skipDepth, trace.length - 1)];
            return element.getFileName() + ":" + element.getLineNumber();
        }
    }
}
