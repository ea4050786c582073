/*
 * Small UI helpers: density conversions rounded to the nearest pixel or dip, screen size, a global
 * double-click guard, and hiding the soft keyboard.
 */
package com.ralreren.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /**
     * Shared by every caller, so a click on one view can make the next click on another view read
     * as fast.
     */
    private static long lastClickTime;

    /** dip to pixels with the application's density (the system's before Envi is set). */
    public static int dipToPixel(float dip) {
        Resources res = Envi.appContext != null ? Envi.appContext.getResources() : Resources.getSystem();
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5 pixels.
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pixelToDip(Context context, int pixel) {
        return (int) (pixel / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** True when the previous call was less than 500 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast. Taps at 1000 and 1300 ms give true for the second tap. The
        // stored time updates even on a fast tap, so taps every 400 ms always read fast.
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when there is no service or no view to take the window token from.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
