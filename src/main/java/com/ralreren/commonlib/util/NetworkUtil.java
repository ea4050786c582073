/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Every
 * check needs that network to be connected, so all three return false when no network is active.
 */
package com.ralreren.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service or an active network is missing, and callers treat that as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** An active network that is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active, connected network is Wi-Fi. */
    public static boolean isWIFIAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A Wi-Fi network that is still connecting counts as false, as does any connected network
        // that is not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The active, connected network is mobile data. */
    public static boolean isUsingMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
