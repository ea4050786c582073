/*
 * Static fields that other code reads directly; they stay null or 0 until initialize runs.
 */
package com.ralreren.commonlib.util;

import android.content.Context;

import com.ralreren.commonlib.app.BaseApplication;

/**
 * Process-wide environment, filled once by BaseApplication.onCreate.
 */
public class Envi {

    public static Context appContext;
    public static int screenWidth;
    public static String systemUserAgent;

    public static void initialize(Context context) {
        // Keeps the application context when there is one, and otherwise the context that was
        // passed in.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        // This is null when the http.agent property isn't set.
        systemUserAgent = System.getProperty("http.agent");
        DLog.loggable = BaseApplication.isDebuggable(appContext);
    }
}
