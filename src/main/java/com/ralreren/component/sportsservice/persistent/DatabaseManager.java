/*
 * Hands out ORMLite's shared DatabaseHelper through OpenHelperManager.
 */
package com.ralreren.component.sportsservice.persistent;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Hands out the module's one shared DatabaseHelper.
 */
public class DatabaseManager {

    /**
     * OpenHelperManager keeps one helper and counts each getHelper call.
     */
    public DatabaseHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }
}
