package com.dalrodex.utils;

import android.util.Log;

/**
 * The library's logcat logger. It is silent until {@link #enable(String)} is called, then writes
 * every message to android.util.Log under the given tag. It never writes to the remote logger, so
 * the remote logger may call it from inside its own log().
 */
public class L {

    private static volatile boolean sEnabled = false;
    private static volatile String sTag;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void enable(String tag) {
        sTag = tag;
        sEnabled = true;
    }

    public static void d(String fmt, Object... args) {
        if (sEnabled) Log.d(sTag, format(fmt, args));
    }

    public static void i(String fmt, Object... args) {
        if (sEnabled) Log.i(sTag, format(fmt, args));
    }

    public static void w(String fmt, Object... args) {
        if (sEnabled) Log.w(sTag, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        if (sEnabled) Log.e(sTag, format(fmt, args));
    }

    public static void e(Throwable t, String fmt, Object... args) {
        if (sEnabled) Log.e(sTag, format(fmt, args), t);
    }

    /**
     * Logs an error together with the stack of the call site.
     */
    public static void es(String fmt, Object... args) {
        if (sEnabled) Log.e(sTag, format(fmt, args), new Throwable("call site"));
    }

    /**
     * Without arguments the text is used as it is, so a '%' in it (JSON, URLs) is no format
     * specifier.
     */
    private static String format(String fmt, Object... args) {
        return args.length == 0 ? fmt : AndroidUtils.usFormat(fmt, args);
    }
}
