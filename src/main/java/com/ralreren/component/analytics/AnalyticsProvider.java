/*
 * Defines the operations an analytics backend implements so that ORAnalytics can forward calls to
 * it. configure receives the merged settings from AnalyticsConfigurer.configureInternal and
 * startSession follows at setup. Each remaining method matches one of ORAnalytics's static
 * forwarding methods, including the context-free submit overloads and lifecycle hooks such as
 * onResume, onPause and onLowMemory.
 */
package com.ralreren.component.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralreren.component.analytics.measure.AnalyticsError;
import com.ralreren.component.analytics.measure.AnalyticsEvent;
import com.ralreren.component.analytics.measure.UserAccount;

public interface AnalyticsProvider {

    void configure(AnalyticsConfiguration configuration);

    void startSession();

    void submitEvent(@NonNull AnalyticsEvent event);

    void submitEvent(@NonNull AnalyticsEvent event, @NonNull Context context);

    void submitError(@NonNull AnalyticsError error);

    void submitError(@NonNull AnalyticsError error, @NonNull Context context);

    void submitUserAccount(@NonNull Context context, @NonNull UserAccount userAccount);

    void onResume(@NonNull Context context);

    void onPause(@NonNull Context context);

    void trackBeginPage(@NonNull Context context, @NonNull String pageTag);

    void trackEndPage(@NonNull Context context, @NonNull String pageTag);

    /**
     * Context may be null here and in eventStoped, unlike the other context-taking methods, so
     * implementations must handle a null context.
     */
    void eventStarted(@Nullable Context context, @NonNull AnalyticsEvent event);

    void eventStoped(@Nullable Context context, @NonNull AnalyticsEvent event);

    void onLowMemory(@NonNull Context context);
}
