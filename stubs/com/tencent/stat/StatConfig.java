package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the Tencent MTA analytics SDK's settings (not served by any registry): keeps what it is given.
 */
public class StatConfig {
    public static String appKey;
    public static String installChannel;
    public static boolean debugEnable;
    public static boolean autoExceptionCaught;
    public static int sendPeriodMinutes;

    public static void setAppKey(String key) { appKey = key; }

    public static void setInstallChannel(String channel) { installChannel = channel; }

    public static void setDebugEnable(boolean enable) { debugEnable = enable; }

    public static void setAutoExceptionCaught(boolean caught) { autoExceptionCaught = caught; }

    /**
     * This does nothing in the stub, whereas the real SDK sets up native crash reporting in the
     * given directory.
     */
    public static void initNativeCrashReport(Context context, String dir) { }

    public static void setSendPeriodMinutes(int minutes) { sendPeriodMinutes = minutes; }
}
