package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Tencent MTA analytics SDK (not served by any registry): a reporting service,
 * so it only records, in order, what the app hands it. No data leaves the machine.
 */
public class StatService {

    /** One call as it reached the SDK. */
    public static class Record {
        public final String kind;
        public final String name;
        public final Properties properties;
        public final int seconds;

        Record(String kind, String name, Properties properties, int seconds) {
            this.kind = kind;
            this.name = name;
            this.properties = properties;
            this.seconds = seconds;
        }
    }

    /**
     * The real SDK has no such list: in this stub each call is appended here in order and never
     * removed, so the list keeps growing for as long as the class is loaded.
     */
    public static final List<Record> records = new ArrayList<Record>();

    private static synchronized void record(String kind, String name, Properties properties, int seconds) {
        records.add(new Record(kind, name, properties, seconds));
    }

    public static void startNewSession(Context context) { record("session", null, null, 0); }

    public static void reportAccount(Context context, StatAccount account) { record("account", account.account, null, account.type); }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) { record("event", event, properties, 0); }

    public static void trackCustomKVTimeIntervalEvent(Context context, int seconds, String event, Properties properties) {
        record("event", event, properties, seconds);
    }

    public static void trackCustomBeginKVEvent(Context context, String event, Properties properties) { record("begin", event, properties, 0); }

    public static void trackCustomEndKVEvent(Context context, String event, Properties properties) { record("end", event, properties, 0); }

    public static void reportException(Context context, Throwable throwable) { record("exception", String.valueOf(throwable), null, 0); }

    public static void reportError(Context context, String message) { record("error", message, null, 0); }

    public static void onResume(Context context) { record("resume", context == null ? null : context.getClass().getName(), null, 0); }

    public static void onPause(Context context) { record("pause", context == null ? null : context.getClass().getName(), null, 0); }

    public static void trackBeginPage(Context context, String page) { record("beginPage", page, null, 0); }

    public static void trackEndPage(Context context, String page) { record("endPage", page, null, 0); }

    public static void onLowMemory(Context context) { record("lowMemory", null, null, 0); }
}
