/*
 * Opens the app's SQLite database through OrmLite and hands out cached DAOs for the AppMenuItem,
 * MatchDetails, NewsDescriptor and Subscription tables. The database name and version are read
 * from ResourceConfiguration once, when the class is initialized. onCreate builds the four tables,
 * and onUpgrade drops them and calls onCreate again, so any version change discards the stored
 * rows. Each getter fetches its DAO on the first call and keeps it. close() releases the
 * connection and clears the cached fields it names, so their getters fetch them again after
 * reopening.
 */
package com.ralreren.component.sportsservice.persistent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.resource.impl.ResourceConfiguration;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Static initializers run on first use of this class, so ResourceConfiguration's shared
     * instance must already give the name and version by then. Raising the version number triggers
     * onUpgrade on existing installs.
     */
    private static final String DATABASE_NAME = ResourceConfiguration.sharedInstance().getDatabaseName();
    private static final int DATABASE_VERSION = ResourceConfiguration.sharedInstance().getDatabaseVersion();

    private RuntimeExceptionDao<AppMenuItem, Long> appMenuRuntimeDao = null;
    private RuntimeExceptionDao<MatchDetails, Long> matchDetailRuntimeDao = null;
    private RuntimeExceptionDao<NewsDescriptor, Long> newsDescriptorRuntimeDao = null;
    private RuntimeExceptionDao<Subscription, Integer> subscriptionRuntimeDao = null;
    private RuntimeExceptionDao<MatchDetails, Long> MatchDetailsRuntimeDao = null;


    public DatabaseHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, AppMenuItem.class);
            TableUtils.createTable(connectionSource, MatchDetails.class);
            TableUtils.createTable(connectionSource, NewsDescriptor.class);
            TableUtils.createTable(connectionSource, Subscription.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // onCreate cannot declare SQLException, so the failure is wrapped and reaches the code
            // that opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // The true flag tells OrmLite to ignore errors, so a table that is already missing
            // does not stop the remaining drops.
            TableUtils.dropTable(connectionSource, AppMenuItem.class, true);
            TableUtils.dropTable(connectionSource, MatchDetails.class, true);
            TableUtils.dropTable(connectionSource, NewsDescriptor.class, true);
            TableUtils.dropTable(connectionSource, Subscription.class, true);
            // Recreating through onCreate keeps the table list in one place, but a new entity must
            // still be added to both methods.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    public RuntimeExceptionDao<AppMenuItem, Long> getAppMenuRuntimeDao() {
        if (appMenuRuntimeDao == null) {
            appMenuRuntimeDao = getRuntimeExceptionDao(AppMenuItem.class);
        }
        return appMenuRuntimeDao;
    }

    public RuntimeExceptionDao<NewsDescriptor, Long> getNewsDescriptorRuntimeDao() {
        if (newsDescriptorRuntimeDao == null) {
            newsDescriptorRuntimeDao = getRuntimeExceptionDao(NewsDescriptor.class);
        }
        return newsDescriptorRuntimeDao;
    }

    public RuntimeExceptionDao<Subscription, Integer> getSubscriptionRuntimeDao() {
        if (subscriptionRuntimeDao == null) {
            subscriptionRuntimeDao = getRuntimeExceptionDao(Subscription.class);
        }
        return subscriptionRuntimeDao;
    }

    public RuntimeExceptionDao<MatchDetails, Long> getMatchDetailRuntimeDao() {
        if (matchDetailRuntimeDao == null) {
            matchDetailRuntimeDao = getRuntimeExceptionDao(MatchDetails.class);
        }
        return matchDetailRuntimeDao;
    }

    public RuntimeExceptionDao<MatchDetails, Long> getMatchDetailsRuntimeDao() {
        // This getter caches into its own field, separate from matchDetailRuntimeDao, though both
        // serve MatchDetails.
        if (MatchDetailsRuntimeDao == null) {
            MatchDetailsRuntimeDao = getRuntimeExceptionDao(MatchDetails.class);
        }
        return MatchDetailsRuntimeDao;
    }

    @Override
    public void close() {
        // The parent closes the connection first. The nulled DAOs are then fetched again by their
        // getters on the next call.
        super.close();
        appMenuRuntimeDao = null;
        matchDetailRuntimeDao = null;
        newsDescriptorRuntimeDao = null;
        subscriptionRuntimeDao = null;
    }
}
