/*
 * Holds one process-wide proxy that selects which backend API requests should target. getInstance
 * creates the proxy lazily, and useReleaseApiBackend replaces its AbstractBackendFacade with one
 * whose debug flag is the inverse of the argument and whose mock mode is always off.
 */
package com.ralreren.component.sportsservice.resource;

import com.koushikdutta.async.http.AsyncHttpClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncApiServerProxy {

    private static final String TAG = "SportsApiWrapper";
    private AsyncHttpClient defaultHttpClient;
    private ConcurrentHashMap<String, List<String>> defaultHeaders = new ConcurrentHashMap<String, List<String>>();
    private static final String USER_AGENT = "ExampleApp 1.0; Android 4.0+";
    private static final String MOBILE_APP_ID_NAME = "8";
    private static final String SIMPLE_DATE_PATTERN = "yyyyMMdd";
    private static final String APPLICATION_JSON = "application/json";
    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    private static final String APPLICATION_GZIP = "application/x-gzip-compressed";
    private static final DateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_PATTERN, Locale.CHINESE);
    private boolean useReleaseApiBackend = true;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AsyncApiServerProxy instance = null;

    /**
     * Null until useReleaseApiBackend is first called. The default true in useReleaseApiBackend
     * does not create a facade on its own.
     */
    private AbstractBackendFacade backendFacade;

    /**
     * Builds a new facade on every call and replaces the previous one, so the last call decides
     * the backend.
     */
    public void useReleaseApiBackend(boolean useReleaseApiBackend) {
        this.useReleaseApiBackend = useReleaseApiBackend;
        // Captured as a final local so that the anonymous subclass returns a fixed answer for this
        // facade's whole life.
        final boolean isDebugEnabled = !useReleaseApiBackend;
        backendFacade = new AbstractBackendFacade() {

            @Override
            public boolean isDebugEnabled() {
                return isDebugEnabled;
            }

            @Override
            public boolean isMockModeEnabled() {
                return false;
            }
        };
    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from each creating a proxy.
     */
    public static AsyncApiServerProxy getInstance() {
        if (instance == null) {
            synchronized (AsyncApiServerProxy.class) {
                if (instance == null) {
                    instance = new AsyncApiServerProxy();
                }
            }
        }
        return instance;
    }
}
