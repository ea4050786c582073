/*
 * Holds one process-wide set of module settings, created eagerly when the class loads and reached
 * through sharedInstance. Configurers write to it through setters, and readers such as the
 * database code take the name and version back out. Nothing is synchronized, so values set on one
 * thread are read as plain fields on another.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.content.Context;

import com.ralreren.component.sportsservice.resource.OfflinePolicy;

/**
 * The module's settings, shared by its configurers and its database. The database name and
 * version have defaults, because DatabaseHelper reads them when it is first loaded.
 */
public class ResourceConfiguration {
    /**
     * Built during class initialization, so sharedInstance never returns null and always returns
     * this same object.
     */
    private static final ResourceConfiguration instance = new ResourceConfiguration();

    /**
     * Held in a static singleton, so whatever Context is stored here stays referenced for the life
     * of the process.
     */
    private Context applicationContext;
    /**
     * ONLINE_FIRST until a configurer calls setOfflinePolicy.
     */
    private OfflinePolicy offlinePolicy = OfflinePolicy.ONLINE_FIRST;
    private String databaseName = "sports_service.db";
    private int databaseVersion = 1;
    /**
     * false until setNeedsMigration is called; logLevel below likewise starts at 0 and logTAG at
     * null.
     */
    private boolean needsMigration;
    private String logTAG;
    private int logLevel;

    public static ResourceConfiguration sharedInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setOfflinePolicy(OfflinePolicy offlinePolicy) {
        this.offlinePolicy = offlinePolicy;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException here.
     */
    public void setDatabaseVersion(Integer databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setNeedsMigration(boolean needsMigration) {
        this.needsMigration = needsMigration;
    }

    public void setLogTAG(String logTAG) {
        this.logTAG = logTAG;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
