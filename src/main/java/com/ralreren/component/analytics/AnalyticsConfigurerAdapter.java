/*
 * Receives the AnalyticsConfigurer so a caller can set up analytics.
 */
package com.ralreren.component.analytics;

/**
 * Configures the analytics component: ORAnalytics.setupWithConfigurerAdapter hands it the configurer.
 */
public interface AnalyticsConfigurerAdapter {
    void configure(AnalyticsConfigurer configurer);
}
