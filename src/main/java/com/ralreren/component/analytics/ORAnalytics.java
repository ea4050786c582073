/*
 * Static entry point that fans each analytics call out to every provider configured through
 * AnalyticsConfigurer. A lazily created singleton holds the current configurer.
 * setupWithConfigurerAdapter must run first, because every other static method reads that
 * configurer without a null check. Setup builds a fresh configurer, lets the adapter register and
 * tune providers, applies the settings and starts a session on each provider. Each forwarding
 * method walks the configured provider list in order and passes its arguments on unchanged, so an
 * exception from one provider stops the call for the providers after it.
 */
package com.ralreren.component.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralreren.component.analytics.measure.AnalyticsError;
import com.ralreren.component.analytics.measure.AnalyticsEvent;
import com.ralreren.component.analytics.measure.UserAccount;

import java.util.Iterator;
import java.util.List;

public class ORAnalytics {

    private transient static ORAnalytics instance;
    private AnalyticsConfigurer mConfigurer;

    /**
     * Indicates whether the application is configured for analytics component.
     */
    private boolean isConfigured = false;
    private static Context appContext;

    private ORAnalytics() {
    }

    /**
     * Indicates whether the application is configured for analytics component.
     */
    public static boolean isConfigured() {
        // True once setup has been called with a non-null adapter. The flag is set before the
        // adapter runs, so it stays true even if configuration throws, and a later setup with a
        // null adapter does not reset it.
        return getInstance().isConfigured;
    }

    /**
     * Lazily creates the single instance; because the whole method is synchronized, concurrent
     * first callers get the same object.
     */
    private synchronized static ORAnalytics getInstance() {
        if (instance == null) {
            synchronized (ORAnalytics.class) {
                if (instance == null) {
                    instance = new ORAnalytics();
                }
            }
        }

        return instance;
    }

    /**
     * Setup analytics component, configure it with the given adapter
     * and start a session on the configured providers.
     *
     * @param context the context
     * @param adapter the config adapter
     */
    public static void setupWithConfigurerAdapter(@NonNull Context context, @Nullable AnalyticsConfigurerAdapter adapter) {
        appContext = context.getApplicationContext();
        ORAnalytics analytics = getInstance();

        // Each setup call replaces the previous configurer, so providers registered earlier are no
        // longer reached by the forwarding methods. The configurer itself switches to the
        // application context when one is available.
        analytics.mConfigurer = new AnalyticsConfigurer(context);
        // With a null adapter no provider is registered or configured, so the provider list stays
        // empty and every later call, including the startSession below, does nothing.
        if (adapter != null) {
            analytics.isConfigured = true;
            adapter.configure(analytics.mConfigurer);
            // Must follow adapter.configure, because configureInternal only sees providers
            // registered by then and it is what fills the list the forwarding methods use.
            analytics.mConfigurer.configureInternal();
        }

        // Runs even without an adapter; with an empty list it does nothing.
        startSession();
    }

    /**
     * Can be called again later to start a new session on every configured provider, but only
     * after setup has run.
     */
    public static void startSession() {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.startSession();
        }
    }

    /**
     * Uses the provider overload without a context; the non-deprecated version below passes the
     * caller's context along.
     */
    @Deprecated
    public static void submitEvent(@NonNull AnalyticsEvent event) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.submitEvent(event);
        }
    }

    /**
     * The argument order differs from the provider method, which takes the event first and the
     * context second.
     */
    public static void submitEvent(@NonNull Context context, @NonNull AnalyticsEvent event) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.submitEvent(event, context);
        }
    }

    @Deprecated
    public static void submitError(@NonNull AnalyticsError error) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.submitError(error);
        }
    }

    /**
     * Unlike the event overload, the error parameter here has no non-null annotation; it is passed
     * through unchanged.
     */
    public static void submitError(@NonNull Context context, AnalyticsError error) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.submitError(error, context);
        }
    }

    public static void submitUserAccount(@NonNull Context context, @NonNull UserAccount userAccount) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.submitUserAccount(context, userAccount);
        }
    }

    public static void onResume(@NonNull Context context) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.onResume(context);
        }
    }

    public static void onPause(@NonNull Context context) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.onPause(context);
        }
    }

    public static void trackBeginPage(@NonNull Context context, @NonNull String pageTag) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.trackBeginPage(context, pageTag);
        }
    }

    public static void trackEndPage(@NonNull Context context, @NonNull String pageTag) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.trackEndPage(context, pageTag);
        }
    }

    /**
     * The context may be null and is forwarded as is to each provider.
     */
    public static void eventStarted(@Nullable Context context, @NonNull AnalyticsEvent event) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.eventStarted(context, event);
        }
    }

    public static void eventStoped(@Nullable Context context, @NonNull AnalyticsEvent event) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.eventStoped(context, event);
        }
    }

    /**
     * Forwards to each provider's onLowMemory despite the method's name; nothing on the instance
     * is changed.
     */
    public static void setInstanceonLowMemory(@NonNull Context context) {
        List<AnalyticsProvider> providers = getInstance().mConfigurer.getConfiguredAnalyticsProviders();
        Iterator providerIter = providers.iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            provider.onLowMemory(context);
        }
    }
}
