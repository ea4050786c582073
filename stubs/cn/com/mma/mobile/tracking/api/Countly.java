/*
 * One shared instance keeps every call in a synchronized list for tests to read.
 */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the MMA (AdMaster) tracking SDK, which no registry serves: it records, in order,
 * what the app hands it ("init <config>", "expose <url>", "click <url>") and sends nothing.
 */
public class Countly {

    private static final Countly instance = new Countly();

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static Countly sharedInstance() {
        return instance;
    }

    public void init(Context context, String configUrl) {
        calls.add("init " + configUrl);
    }

    public void clearAll() {
        calls.add("clearAll");
    }

    public void onExpose(String url) {
        calls.add("expose " + url);
    }

    public void onClick(String url) {
        calls.add("click " + url);
    }
}
