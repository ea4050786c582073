package com.letv.pp.func;

/**
 * Stand-in for the native CDE P2P engine (libcde.so), which is absent here. It is ready at once,
 * plays every URL as it is (no P2P, no local proxy), downloads nothing itself, so each state
 * reading is 0, and takes the play controls without effect.
 */
final class CdeEngine {
    private static final String VERSION = "0.0.0";

    private CdeEngine() {
    }

    static boolean start(long port, String appId) {
        return true;
    }

    static void stop() {
    }

    static String version() {
        return VERSION;
    }

    static String linkshellUrl(String url) {
        return url;
    }

    static String playUrl(String url, String name, String extraInfo, String p2pInfo) {
        return url;
    }

    static void control(String playUrl, String action) {
    }

    static long state(String key, String name) {
        return 0;
    }
}
