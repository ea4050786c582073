/*
 * Static shortcuts over android.util.Log that drop every message unless the single loggable flag
 * is on.
 */
package com.ralreren.commonlib.util;

import android.util.Log;

/**
 * Log wrapper: writes to android.util.Log only while loggable is set (Envi.initialize sets it for
 * debuggable builds).
 */
public class DLog {

    /**
     * Public and mutable; it stays false until set, so anything logged before Envi.initialize is
     * dropped.
     */
    public static boolean loggable = false;

    public static void v(String tag, String msg) {
        if (loggable) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (loggable) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (loggable) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (loggable) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (loggable) Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        // String.valueOf turns the throwable into the message text, giving 'null' for a null
        // throwable.
        if (loggable) Log.e(tag, String.valueOf(t), t);
    }
}
