/*
 * Per-provider builder step returned by AnalyticsConfigurer.registerProvider. Its setters write
 * the app key and session settings into a fresh AnalyticsConfiguration, and and() returns the
 * parent configurer so the fluent chain can continue. configureInternal reads the configuration
 * back and adds the global values.
 */
package com.ralreren.component.analytics;

public class AnalyticsProviderConfigurer {

    private AnalyticsConfiguration configuration;
    private AnalyticsConfigurer superConfigurer;
    private AnalyticsProvider currentProvider;

    protected AnalyticsProviderConfigurer(AnalyticsConfigurer superConfigurer) {
        this.configuration = new AnalyticsConfiguration();
        this.superConfigurer = superConfigurer;
    }

    public AnalyticsProviderConfigurer appKey(String analyticsAppKey) {
        configuration.setAppKey(analyticsAppKey);
        return this;
    }

    /**
     * The int is boxed into the Integer field; if this is never called the value stays at 1800
     * seconds.
     */
    public AnalyticsProviderConfigurer sessionDuration(int seconds) {
        configuration.setSessionDurationInSeconds(seconds);
        return this;
    }

    public AnalyticsProviderConfigurer sessionLimits(int count) {
        configuration.setSessionLimitsPerDay(count);
        return this;
    }

    protected AnalyticsConfiguration getConfiguration() {
        return this.configuration;
    }

    public AnalyticsConfigurer and() {
        return superConfigurer;
    }
}
