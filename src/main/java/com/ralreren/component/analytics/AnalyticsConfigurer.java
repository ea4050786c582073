/*
 * Collects global analytics settings and one provider configurer per registered provider through
 * chained setters, then applies them in configureInternal. Callers register providers, tune each
 * one through the returned AnalyticsProviderConfigurer and come back here with and().
 * configureInternal optionally starts the Bugly crash reporter, copies the global values into each
 * provider's AnalyticsConfiguration, calls the provider's configure and records the provider in
 * the list that ORAnalytics dispatches to. Global setters only take effect if they are called
 * before configureInternal.
 */
package com.ralreren.component.analytics;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class referencing configurations for one or more analytics providers.
 */
public class AnalyticsConfigurer {

    /**
     * Keyed by provider instance, with at most one entry per canonical class name compared
     * case-insensitively; configureInternal swaps in a rebuilt map with the same entries.
     */
    private ConcurrentHashMap<AnalyticsProvider, AnalyticsProviderConfigurer> providerConfigurers;
    protected Context mContext = null;

    private String publishChannel = "google-play";
    private boolean enableDebug = false;
    private int maxSendRetryCount = 1;
    private boolean enableAppStatusMonitor = false;
    private int sendPeriodMinutes = 1;

    private boolean enableAppCrashReporter = false;
    private String buglyAppID = null;

    private List<AnalyticsProvider> configuredProviders = new ArrayList<>();

    /**
     * Constructs a new config. The application context of <code>context</code>
     * is used when available.
     *
     * @param context the context
     */
    public AnalyticsConfigurer(@Nullable Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        providerConfigurers = new ConcurrentHashMap<>();
    }

    /**
     * register a provider by specific its class
     *
     * @param provider the provider that would be activated or configured by configurer adapter
     * @return the configurer interface of the provider
     */
    public AnalyticsProviderConfigurer registerProvider(AnalyticsProvider provider) {
        AnalyticsProviderConfigurer providerConfigurer;
        Iterator providerIter = providerConfigurers.keySet().iterator();

        // A match on canonical class name, ignoring case, returns the existing configurer and
        // drops the new instance. Registering two instances of one provider class leaves a single
        // map entry, and both calls get the same configurer.
        while (providerIter.hasNext()) {
            AnalyticsProvider registeredProvider = (AnalyticsProvider) providerIter.next();
            if (registeredProvider.getClass().getCanonicalName().equalsIgnoreCase(provider.getClass().getCanonicalName())) {
                providerConfigurer = providerConfigurers.get(registeredProvider);
                return providerConfigurer;
            }
        }

        // The configurer keeps a reference back to this object so that its and() call can resume
        // the chain.
        providerConfigurer = new AnalyticsProviderConfigurer(this);
        providerConfigurers.put(provider, providerConfigurer);
        return providerConfigurer;
    }

    public AnalyticsConfigurer publishChannel(String publishChannel) {
        this.publishChannel = publishChannel;
        return this;
    }

    /**
     * The key is stored even when enable is false, but configureInternal only reads it when enable
     * is true.
     */
    public AnalyticsConfigurer enableCrashReporter(boolean enable, String buglyKey) {
        enableAppCrashReporter = enable;
        buglyAppID = buglyKey;
        return this;
    }

    public AnalyticsConfigurer enableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public AnalyticsConfigurer setLogging(String tag, int levelDebug) {
        return this;
    }

    public AnalyticsConfigurer maxSendRetryCount(int maxSendRetryCount) {
        this.maxSendRetryCount = maxSendRetryCount;
        return this;
    }

    public AnalyticsConfigurer sendPeriodMinutes(int sendPeriodMinutes) {
        this.sendPeriodMinutes = sendPeriodMinutes;
        return this;
    }

    public AnalyticsConfigurer enableAppStatusMonitor(boolean enableAppStatusMonitor) {
        this.enableAppStatusMonitor = enableAppStatusMonitor;
        return this;
    }

    protected Map<AnalyticsProvider, AnalyticsProviderConfigurer> providerConfigurerRepository() {
        return providerConfigurers;
    }

    /**
     * Order matters here: the crash reporter is initialized before any provider is configured,
     * using the same publish channel and debug flag. Each call starts from an empty provider list,
     * so calling it again configures every registered provider again rather than adding
     * duplicates.
     */
    protected void configureInternal() throws IllegalAnalyticsConfigurationException {
        if (enableAppCrashReporter) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
            strategy.setAppChannel(publishChannel);
            CrashReport.initCrashReport(mContext, buglyAppID, enableDebug, strategy);
        }
        ConcurrentHashMap<AnalyticsProvider, AnalyticsProviderConfigurer> checkedProviderConfigurers = new ConcurrentHashMap<>();

        configuredProviders = new ArrayList<>();

        // The resulting list follows the map's iteration order, not the order in which providers
        // were registered.
        Iterator providerIter = providerConfigurers.keySet().iterator();
        while (providerIter.hasNext()) {
            AnalyticsProvider provider = (AnalyticsProvider) providerIter.next();
            AnalyticsProviderConfigurer providerConfigurer = providerConfigurers.get(provider);
            AnalyticsConfiguration configuration = providerConfigurer.getConfiguration();
            // These five values overwrite whatever the provider configuration held, so
            // AnalyticsConfiguration defaults such as a retry count of 3 give way to this class's
            // defaults, such as 1.
            configuration.setPublishChannel(publishChannel);
            configuration.setDebugEnabled(enableDebug);
            configuration.setMaxSendRetryCount(maxSendRetryCount);
            configuration.setEnableAppStatusMonitor(enableAppStatusMonitor);
            configuration.setSendPeriodMinutes(sendPeriodMinutes);
            // If a provider's configure throws, the loop stops and providerConfigurers is not
            // replaced, while configuredProviders holds only the providers handled so far.
            provider.configure(configuration);

            checkedProviderConfigurers.put(provider, providerConfigurer);
            configuredProviders.add(provider);
        }

        providerConfigurers = checkedProviderConfigurers;
    }

    /**
     * Returns the live list itself; it is empty until configureInternal has run.
     */
    List<AnalyticsProvider> getConfiguredAnalyticsProviders() {
        return configuredProviders;
    }
}
