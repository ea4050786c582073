/*
 * Forwards each message to android.util.Log at info, debug or error level under the caller's tag.
 */
package com.letv.pp.func;

import android.util.Log;

/**
 * Logging of the CDE side.
 */
public class LogTool {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
