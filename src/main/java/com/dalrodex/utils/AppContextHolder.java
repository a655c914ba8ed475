/*
 * Holds the application context statically, not the context passed in; getApplicationContext
 * returns null until setContext runs.
 */
package com.dalrodex.utils;

import android.content.Context;

public class AppContextHolder {
    private static Context sAppContext;

    public static void setContext(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sAppContext;
    }
}
