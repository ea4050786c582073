package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the UI helper of ShareSDK's tools library (see cn.sharesdk.framework.ShareSDK):
 * hands a message to the callback on the main thread.
 */
public class UIHandler {
    public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }
}
