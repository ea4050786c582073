/*
 * Implements the full AnalyticsProvider interface with empty bodies: session, event and error
 * submission, user account, lifecycle hooks, page tracking, timed events and configuration.
 * Calling any method returns immediately with no report and no change of state. Unlike the other
 * providers, its single-argument submitEvent and submitError carry no @NonNull annotation.
 */
package com.ralreren.component.analytics.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralreren.component.analytics.AnalyticsConfiguration;
import com.ralreren.component.analytics.AnalyticsProvider;
import com.ralreren.component.analytics.measure.AnalyticsError;
import com.ralreren.component.analytics.measure.AnalyticsEvent;
import com.ralreren.component.analytics.measure.UserAccount;

public class GoogleAnalyticsProvider implements AnalyticsProvider {

    /**
     * Keeps the constructor's Context reference unchanged; it is not converted to the application
     * Context, so an Activity passed here stays reachable through this provider.
     */
    private Context mContext;

    public GoogleAnalyticsProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public void startSession() {

    }

    @Override
    public void submitEvent(AnalyticsEvent event) {

    }

    @Override
    public void submitError(AnalyticsError error) {

    }

    @Override
    public void submitEvent(@NonNull AnalyticsEvent event, @NonNull Context context) {

    }

    @Override
    public void submitError(@NonNull AnalyticsError error, @NonNull Context context) {

    }

    @Override
    public void submitUserAccount(@NonNull Context context, @NonNull UserAccount userAccount) {

    }

    @Override
    public void onResume(@NonNull Context context) {

    }

    @Override
    public void onPause(@NonNull Context context) {

    }

    @Override
    public void onLowMemory(@NonNull Context context) {

    }

    @Override
    public void trackBeginPage(Context context, String pageName) {

    }

    @Override
    public void trackEndPage(Context context, String pageName) {

    }

    @Override
    public void eventStarted(@Nullable Context context, @NonNull AnalyticsEvent event) {

    }

    @Override
    public void eventStoped(@Nullable Context context, @NonNull AnalyticsEvent event) {

    }

    @Override
    public void configure(AnalyticsConfiguration configuration) {

    }
}
