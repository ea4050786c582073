/*
 * Each addTraffic call reads the matching UriUsage row and GlobalUsage row and adds the chunk's
 * bytes as sent or received. It then inserts or updates both rows. Rows are keyed by local
 * midnight and by the network type stored on the tracker. One instance, created on first use, runs
 * all calls one at a time through its synchronized method.
 */
package com.ralreren.commonlib.trafficstats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralreren.commonlib.util.Envi;
import com.ralreren.commonlib.util.TimeUtil;

import java.util.List;

/**
 * Adds up the traffic that TrafficTrackers report into TrafficStatsDB: per uri (scheme, host and
 * path, without the query) and in total, per day and network type.
 */
public class TrafficStats {

    private static TrafficStats sInstance;
    private final TrafficStatsDB mDB = new TrafficStatsDB();

    public static synchronized TrafficStats getInstance() {
        if (sInstance == null) {
            sInstance = new TrafficStats();
        }
        return sInstance;
    }

    /** ConnectivityManager type of the active network, -1 when there is none. */
    public static int getCurrentNetworkType() {
        // Without an application context from Envi, the type is reported as -1 instead of failing.
        if (Envi.appContext == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) Envi.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public synchronized void addTraffic(Traffic traffic) {
        TrafficTracker tracker = traffic.tracker;
        // A chunk without a URL or with no bytes leaves both tables untouched.
        if (tracker.url == null || traffic.data.length == 0) {
            return;
        }
        // Types 1 and 2 count as sent and types 4 and 8 as received; for example, dataType 8 adds
        // to receiveBytes.
        boolean sent = (traffic.dataType & (1 | 2)) != 0;
        int requests = (traffic.dataType & 1) != 0 ? 1 : 0; // the request header is flushed once per request
        // Formatting to the day and parsing it back truncates now to local midnight, so 14:30
        // becomes 00:00 of the same day.
        long day = TimeUtil.parseTime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd");
        // The query is cut off, so '/list?page=2' and '/list?page=3' both add to the one row for
        // '/list'.
        String uri = tracker.url.indexOf('?') > -1 ? tracker.url.substring(0, tracker.url.indexOf('?')) : tracker.url;
        String type = String.valueOf(tracker.networkType);

        String where = UriUsage.COL_URI + "=? AND " + UriUsage.COL_DATE + "=? AND " + UriUsage.COL_NETWORK_TYPE + "=?";
        List<UriUsage> uriRows = mDB.query(UriUsage.class, where, new String[]{uri, String.valueOf(day), type});
        // This reads, adds and writes back, and the synchronized method keeps two chunks from
        // reading the same old totals.
        UriUsage uriUsage = uriRows.isEmpty() ? new UriUsage() : uriRows.get(0);
        uriUsage.uri = uri;
        uriUsage.date = day;
        uriUsage.networkType = tracker.networkType;
        uriUsage.sendBytes += sent ? traffic.data.length : 0;
        uriUsage.receiveBytes += sent ? 0 : traffic.data.length;
        uriUsage.totalBytes += traffic.data.length;
        uriUsage.requestCount += requests;
        // A fresh row is inserted, while an existing one is overwritten through the same where
        // clause that found it.
        if (uriRows.isEmpty()) {
            mDB.insert(uriUsage);
        } else {
            mDB.update(uriUsage, where, new String[]{uri, String.valueOf(day), type});
        }

        String globalWhere = UriUsage.COL_DATE + "=? AND " + UriUsage.COL_NETWORK_TYPE + "=?";
        List<GlobalUsage> globalRows = mDB.query(GlobalUsage.class, globalWhere, new String[]{String.valueOf(day), type});
        GlobalUsage global = globalRows.isEmpty() ? new GlobalUsage() : globalRows.get(0);
        global.date = day;
        global.networkType = tracker.networkType;
        global.sendBytes += sent ? traffic.data.length : 0;
        global.receiveBytes += sent ? 0 : traffic.data.length;
        global.totalBytes += traffic.data.length;
        global.requestCount += requests;
        if (globalRows.isEmpty()) {
            mDB.insert(global);
        } else {
            mDB.update(global, globalWhere, new String[]{String.valueOf(day), type});
        }
    }
}
