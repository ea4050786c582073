/*
 * Carries one error for analytics reporting as a message, a Throwable, or both. The Tencent
 * provider's submitError reports the Throwable when there is one and otherwise the message. The
 * constructor is private, so fields are filled only through the nested builder, whose chained
 * setters write straight into the one instance it creates.
 */
package com.ralreren.component.analytics.measure;

import java.io.Serializable;

public class AnalyticsError implements Serializable {

    private String errorMessage;
    private Throwable throwable;

    private AnalyticsError() {
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getThrowable() {
        return throwable;
    }


    public static class AnalyticsErrorBuilder {
        private AnalyticsError error;

        private AnalyticsErrorBuilder() {
            this.error = new AnalyticsError();
        }

        public AnalyticsErrorBuilder message(String message) {
            this.error.errorMessage = message;
            return this;
        }

        public AnalyticsErrorBuilder withThrowable(Throwable aThrowable) {
            this.error.throwable = aThrowable;
            return this;
        }

        public AnalyticsError create() {
            if (this.error.errorMessage != null && !this.error.errorMessage.isEmpty() || this.error.throwable == null) {
            }
            return null;
        }
    }
}
