package com.ralreren.component.analytics;

/**
 * Signals that one or more analytics providers are configured incorrectly.
 */
public class IllegalAnalyticsConfigurationException extends RuntimeException {
    /**
     * Unchecked, so callers of configureInternal are not forced to catch it.
     */
    public IllegalAnalyticsConfigurationException(String detailMessage) {
        super(detailMessage);
    }
}
