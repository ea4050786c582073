/*
 * Describes one analytics event: an identifier, optional string parameters and an optional
 * duration in seconds. builder() returns a builder whose setters change a single instance, and
 * create() returns that same instance. Providers read the event through the getters; the Tencent
 * provider uses the duration to choose between a timed report and an untimed one.
 */
package com.ralreren.component.analytics.measure;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Properties;

public class AnalyticsEvent implements Serializable {

    /**
     * Sentinel for "no duration". The constructor starts with it and providers compare against it,
     * so passing -9999 to duration() is the same as never calling it.
     */
    public static final int INVALID_DURATION = -9999;

    private String eventIdentifier;
    private Properties parameters;
    private int durationInSecond;

    private AnalyticsEvent() {
        durationInSecond = INVALID_DURATION;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public Properties getParameters() {
        return parameters;
    }

    public int getDurationInSecond() {
        return durationInSecond;
    }

    public static AnalyticsEventBuilder builder() {
        return new AnalyticsEventBuilder();
    }

    public static class AnalyticsEventBuilder {
        private AnalyticsEvent event;

        private AnalyticsEventBuilder() {
            this.event = new AnalyticsEvent();
        }

        public AnalyticsEventBuilder identified(@NonNull String identifier) {
            this.event.eventIdentifier = identifier;
            return this;
        }

        public AnalyticsEventBuilder withParameter(@NonNull String measureName, @NonNull String measureValue) {
            // Parameters are created lazily, so an event built without withParameter returns null
            // from getParameters. Adding a name that is already present replaces its earlier
            // value.
            if (this.event.parameters == null) {
                this.event.parameters = new Properties();
            }
            this.event.parameters.setProperty(measureName, measureValue);
            return this;
        }

        public AnalyticsEventBuilder duration(@NonNull int _durationInSecond) {
            this.event.durationInSecond = _durationInSecond;
            return this;
        }

        /**
         * Returns null when the identifier is null, or when it is empty and there are no
         * parameters; an empty identifier with one parameter is still returned. Every call returns
         * the same object, so builder calls made later also change events already created.
         */
        public AnalyticsEvent create() {
            if (this.event.eventIdentifier == null || (this.event.eventIdentifier.isEmpty()
                    && (this.event.parameters == null || this.event.parameters.isEmpty()))) {
                return null;
            }
            return this.event;
        }
    }
}
