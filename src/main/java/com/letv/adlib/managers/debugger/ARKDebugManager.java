/*
 * Gated logging helpers that write verbose and error messages under the "ark" log tag, printing
 * nothing unless the shared static flag is turned on.
 */
package com.letv.adlib.managers.debugger;

import android.util.Log;

import com.letv.adlib.model.exceptions.RequestArkException;

public class ARKDebugManager {
    /**
     * Static switch checked by every method; it defaults to false, so all output stays silent
     * until a caller sets it.
     */
    public static Boolean isShowDebugInfo = false;

    public static void showArkDebugInfo(String info1, String info2) {
        if (isShowDebugInfo) {
            Log.v("ark", info1 + ":" + info2);
        }
    }

    public static void showArkDebugInfo(String info) {
        if (isShowDebugInfo) {
            Log.v("ark", info);
        }
    }

    public static void showArkErrorInfo(String info1, Exception e) {
        if (e != null && isShowDebugInfo) {
            Log.e("ark", info1 + ":" + e.getMessage());
            // For a wrapped request failure, the underlying source trace prints before the outer
            // exception's own trace.
            if (e instanceof RequestArkException) {
                if (((RequestArkException) e).sourceException != null) {
                    ((RequestArkException) e).sourceException.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    public static void showArkErrorInfo(String info) {
        if (isShowDebugInfo) {
            Log.e("ark", info);
        }
    }
}
