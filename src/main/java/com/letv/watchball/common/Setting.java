/*
 * Stores one push-notification switch in a private preferences file; the open and close methods
 * write true or false and commit synchronously, and isPushNotificationOpen reads it back.
 */
package com.letv.watchball.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {

    private static final String SETTING_SP = "settting_sp";
    private static final String KEY_PushNotification = "setting_key_PushNotification";

    public static void openPushNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_PushNotification, true);
        editor.commit();
    }

    public static void closePushNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_PushNotification, false);
        editor.commit();
    }

    public static boolean isPushNotificationOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // Defaults to true, so notifications count as on until closePushNotification has been
        // called.
        return sp.getBoolean(KEY_PushNotification, true);
    }
}
