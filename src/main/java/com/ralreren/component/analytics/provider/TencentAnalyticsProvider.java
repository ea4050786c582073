/*
 * Forwards analytics calls to the static StatService and StatConfig methods of the Tencent stat
 * SDK. configure copies the app key, channel, debug flag and send period from the
 * AnalyticsConfiguration into StatConfig, and turns on automatic exception capture and native
 * crash reporting. Session, lifecycle and page calls pass straight through. Events and errors are
 * translated from the measure types, and the single-argument submit methods fall back to the
 * application Context kept at construction.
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
import com.tencent.stat.StatAccount;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class TencentAnalyticsProvider implements AnalyticsProvider {

    /**
     * Application Context taken from the constructor's argument, so no Activity is held. It is
     * used by the one-argument submits and by native crash reporting. A null argument fails in the
     * constructor with NullPointerException.
     */
    private Context appContext;


    public TencentAnalyticsProvider(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void startSession() {
        StatService.startNewSession(appContext);
    }

    @Override
    public void submitUserAccount(Context context, @NonNull UserAccount userAccount) {
        // Privileges are sent as the list's toString: a list of vip and admin becomes "[vip,
        // admin]". An account without privileges is sent without them.
        StatAccount statAccount = new StatAccount(userAccount.getUserID(), 7);
        if (userAccount.getPrivileges() != null) {
            statAccount.setExt(userAccount.getPrivileges().toString());
        }
        // Reports with the Context the caller passed in, not with appContext.
        StatService.reportAccount(context, statAccount);
    }

    /**
     * Delegates with the application Context.
     */
    @Override
    public void submitEvent(@NonNull AnalyticsEvent event) {
        this.submitEvent(event, appContext);
    }

    @Override
    public void submitError(@NonNull AnalyticsError error) {
        // Uses the stored application Context, like the one-argument submitEvent above.
        this.submitError(error, appContext);
    }

    @Override
    public void submitEvent(@NonNull AnalyticsEvent event, @NonNull Context context) {
        // Only the sentinel selects the untimed report; any other value, including 0 or a negative
        // number, is sent as the interval. For example, duration(30) goes to
        // trackCustomKVTimeIntervalEvent with 30, while an event that never set a duration goes to
        // trackCustomKVEvent. Null parameters are passed on unchanged.
        if (event.getDurationInSecond() == AnalyticsEvent.INVALID_DURATION) {
            StatService.trackCustomKVEvent(context,
                    event.getEventIdentifier(), event.getParameters());
        } else {
            StatService.trackCustomKVTimeIntervalEvent(context,
                    event.getDurationInSecond(),
                    event.getEventIdentifier(), event.getParameters());
        }
    }

    @Override
    public void submitError(@NonNull AnalyticsError error, @NonNull Context context) {
        Throwable throwable = error.getThrowable();
        String message = error.getErrorMessage();
        // The Throwable takes precedence. An error carrying both reports only the exception and
        // drops the message, and an error with neither reports nothing.
        if (throwable != null) {
            StatService.reportException(context, throwable);
        } else if (message != null) {
            StatService.reportError(context, message);
        }
    }

    @Override
    public void onResume(@NonNull Context context) {
        StatService.onResume(context);
    }

    @Override
    public void onPause(@NonNull Context context) {
        StatService.onPause(context);
    }

    @Override
    public void trackBeginPage(Context context, String pageName) {
        StatService.trackBeginPage(context, pageName);
    }

    @Override
    public void trackEndPage(Context context, String pageName) {
        StatService.trackEndPage(context, pageName);
    }

    @Override
    public void onLowMemory(@NonNull Context context) {
        StatService.onLowMemory(context);
    }

    @Override
    public void eventStarted(@Nullable Context context, @NonNull AnalyticsEvent event) {
        // The event's duration is ignored here and in eventStoped; only its identifier and
        // parameters are passed.
        StatService.trackCustomBeginKVEvent(context,
                event.getEventIdentifier(), event.getParameters());
    }

    @Override
    public void eventStoped(@Nullable Context context, @NonNull AnalyticsEvent event) {
        StatService.trackCustomEndKVEvent(context,
                event.getEventIdentifier(), event.getParameters());
    }

    @Override
    public void configure(AnalyticsConfiguration configuration) {
        // These are static StatConfig calls, so the settings belong to the whole process rather
        // than to this provider instance.
        StatConfig.setAppKey(configuration.getAppKey());
        StatConfig.setInstallChannel(configuration.getPublishChannel());
        StatConfig.setDebugEnable(configuration.isDebugEnabled());
        StatConfig.setAutoExceptionCaught(true);
        StatConfig.initNativeCrashReport(appContext, null);
        StatConfig.setSendPeriodMinutes(configuration.getSendPeriodMinutes());
    }
}
