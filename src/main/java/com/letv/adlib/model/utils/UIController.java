/*
 * True only when an activity is given and its current configuration is landscape; a null activity
 * gives false.
 */
package com.letv.adlib.model.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class UIController {

	public static boolean isLandscape(Activity activity) {
		return activity != null
				&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
