package com.miaozhen.mzmonitor;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Miaozhen monitoring SDK, which no registry serves: a URL is its own when the
 * host names it, and adTrack records the URL instead of sending it.
 */
public class MZMonitor {

    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    public static boolean isMZURL(String url) {
        try {
            String host = new URI(url).getHost();
            return host != null && host.contains("miaozhen");
        } catch (Exception e) {
            return false;
        }
    }

    public static void adTrack(Context context, String url) {
        tracked.add(url);
    }
}
