/*
 * Shared helpers for the ad library tests. startServer resets the library's singletons and the
 * debug flag, then starts the stub with the pre-roll reply. params builds the request for video
 * 1001 in a given zone, resource reads a classpath file, and await polls the stub's request log.
 */
package com.letv.adlib;

import static org.junit.Assert.fail;

import android.content.Context;

import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.status.ad.AdRequestCache;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.video.MobileAppClientInfo;
import com.letv.adlib.model.utils.ConfigurationUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

import adserver.AdServerStub;

/**
 * Starts the ad server stand-in with the pre-roll reply of ads/preroll.json for ct=1, after the
 * library's singletons are reset.
 */
public class AdTestSupport {

    public static AdServerStub startServer() throws Exception {
        resetLibrary();
        AdServerStub server = AdServerStub.start();
        // The key "1" is matched against the request's ct value.
        server.reply("1", resource("ads/preroll.json"));
        return server;
    }

    /** A sport app on a phone asking for the ads of video 1001. */
    public static SimpleAdReqParams params(Context context, String zone) {
        MobileAppClientInfo client = new MobileAppClientInfo();
        client.appContext = context;
        client.appType = LetvAppsType.LETV_SPORT;
        client.deviceType = "mobile";
        client.vid = "1001";
        // pv and the LETV_SPORT app type together appear in the request as
        // v=android_letvSport_1.0, as PrerollExampleTest checks.
        client.dynamicParams.put("pv", "1.0");
        SimpleAdReqParams params = new SimpleAdReqParams();
        params.clientInfo = client;
        params.azType = zone;
        return params;
    }

    public static String resource(String name) {
        InputStream in = AdTestSupport.class.getClassLoader().getResourceAsStream(name);
        // The \A delimiter makes the whole stream a single token. A missing resource passes null
        // to Scanner, which throws NullPointerException, and an empty file makes next throw
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Waits up to 5 s for a request that contains the text. */
    public static String await(AdServerStub server, String text) throws InterruptedException {
        // 100 tries at 50 ms give the 5 s limit. It returns the first matching request, so a later
        // duplicate is never seen here.
        for (int i = 0; i < 100; i++) {
            if (!server.requestsWith(text).isEmpty()) {
                return server.requestsWith(text).get(0);
            }
            Thread.sleep(50);
        }
        fail("no request with " + text + " in " + server.requests);
        // Unreachable, because fail throws AssertionError; the statement only satisfies the
        // compiler.
        return null;
    }

    /** Drops the configuration and the policy cache that earlier tests left. */
    public static void resetLibrary() throws Exception {
        reset(ConfigurationUtil.class);
        reset(AdRequestCache.class);
        // initAd can switch this static flag on, so it is cleared here too.
        com.letv.adlib.managers.debugger.ARKDebugManager.isShowDebugInfo = false;
    }

    private static void reset(Class<?> singleton) throws Exception {
        // Each singleton must keep its private static field named "_instance", or getDeclaredField
        // throws NoSuchFieldException.
        Field instance = singleton.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
