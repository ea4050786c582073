/*
 * Holds the settings handed to one analytics provider's configure method.
 * AnalyticsProviderConfigurer creates one instance per registered provider and fills in the app
 * key and session values. AnalyticsConfigurer.configureInternal then overwrites the publish
 * channel, debug flag, retry count, status monitor flag and send period with its own global
 * values, just before passing the object to the provider.
 */
package com.ralreren.component.analytics;

import java.io.Serializable;

public class AnalyticsConfiguration implements Serializable {

    /**
     * the app token given by providers on account.
     */
    private String appKey;

    /**
     * the app token given by providers on Bugly for crash report.
     */
    private String crashReporterAppKey;

    /**
     * the app's publish channel
     */
    private String publishChannel;

    /**
     * max send retry count
     */
    private int maxSendRetryCount = 3;

    /**
     * debug
     */
    private boolean debugEnabled = false;

    /**
     * session timeout in seconds, and session limits per day
     */
    private Integer sessionDurationInSeconds = 1800, sessionLimitsPerDay = 20;

    /**
     * monitor app running status
     */
    private boolean enableAppStatusMonitor = false;

    /**
     * send interval, in minutes
     */
    private Integer sendPeriodMinutes = 1;

    /**
     * Set only through AnalyticsProviderConfigurer.appKey, and configureInternal leaves it
     * untouched, so unlike the global values it stays specific to one provider.
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPublishChannel() {
        return publishChannel;
    }

    public void setPublishChannel(String publishChannel) {
        this.publishChannel = publishChannel;
    }

    /**
     * The default of 3 only survives if configureInternal never runs for this object;
     * configureInternal always replaces it with the configurer's value, whose own default is 1.
     */
    public int getMaxSendRetryCount() {
        return maxSendRetryCount;
    }

    public void setMaxSendRetryCount(int maxSendRetryCount) {
        this.maxSendRetryCount = maxSendRetryCount;
    }

    /**
     * A boxed Integer, so this setter would accept null, though AnalyticsProviderConfigurer only
     * ever passes an int; the default is 1800 seconds, that is 30 minutes.
     */
    public Integer getSessionDurationInSeconds() {
        return sessionDurationInSeconds;
    }

    public void setSessionDurationInSeconds(Integer sessionDurationInSeconds) {
        this.sessionDurationInSeconds = sessionDurationInSeconds;
    }

    public Integer getSessionLimitsPerDay() {
        return sessionLimitsPerDay;
    }

    public void setSessionLimitsPerDay(Integer sessionLimitsPerDay) {
        this.sessionLimitsPerDay = sessionLimitsPerDay;
    }

    public boolean isEnableAppStatusMonitor() {
        return enableAppStatusMonitor;
    }

    public void setEnableAppStatusMonitor(boolean enableAppStatusMonitor) {
        this.enableAppStatusMonitor = enableAppStatusMonitor;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Also overwritten by configureInternal with the configurer's int value, which defaults to 1
     * minute, so the default here rarely reaches a provider.
     */
    public Integer getSendPeriodMinutes() {
        return sendPeriodMinutes;
    }

    public void setSendPeriodMinutes(Integer sendPeriodMinutes) {
        this.sendPeriodMinutes = sendPeriodMinutes;
    }
}
