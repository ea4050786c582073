/*
 * Sends named analytics events through ORAnalytics and forwards activity resume and pause to it.
 * Every SubmitEvent overload ends in one of two builders, the single-parameter form or the map
 * form, where a duration of -1 means none is set. Each event carries a "time" parameter with the
 * current local time, and submission is skipped when BaseApplication has no context. Exceptions
 * from the ORAnalytics calls are caught and dropped.
 */
package com.ralreren.commonlib.oranalytics;

import android.content.Context;

import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.component.analytics.ORAnalytics;
import com.ralreren.component.analytics.measure.AnalyticsEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ORAnalyticUtil {

    /**
     * 提交事件
     * 
     * @param eventID
     */

    public static void SubmitEvent(String eventID) {
        SubmitEvent(eventID, null, null, -1);
    }

    /**
     * Exceptions are caught and ignored so lifecycle code keeps running.
     */
    public static void onResume(Context context) {
        try {
            ORAnalytics.onResume(context);
        } catch (Exception e) {
        }
    }

    public static void onPause(Context context) {
        try {
            ORAnalytics.onPause(context);
        } catch (Exception e) {
        }
    }

    /**
     * 提交事件，含一个参数
     * 
     * @param eventID
     * @param paramiterName 参数名称
     * @param paramiterValue 参数值
     */
    public static void SubmitEvent(String eventID, String paramiterName, String paramiterValue) {
        SubmitEvent(eventID, paramiterName, paramiterValue, -1);
    }

    /**
     * 提交事件，含多个参数
     * 
     * @param eventID
     * @param params
     */
    public static void SubmitEvent(String eventID, HashMap<String, String> params) {
        SubmitEvent(eventID, params, -1);
    }

    /**
     * The date pattern gives date, time to the second and the day-of-week name in the default
     * locale. The extra parameter is added only when StringUtil.isEmpty is false for both name and
     * value.
     */
    public static void SubmitEvent(String eventID, String paramiterName, String paramiterValue,
                                   int duration) {
        AnalyticsEvent.AnalyticsEventBuilder event = AnalyticsEvent.builder().identified(eventID)
                .withParameter("time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()));

        // 添加参数
        if (!StringUtil.isEmpty(paramiterName) && !StringUtil.isEmpty(paramiterValue)) {
            event.withParameter(paramiterName, paramiterValue);
        }

        // 添加时长
        if (duration != -1)
            event.duration(duration);

        AnalyticsEvent analyticsEvent = event.create();

        try {
            if (null != BaseApplication.getContext() && analyticsEvent != null)
                ORAnalytics.submitEvent(BaseApplication.getContext(), analyticsEvent);
        } catch (Exception e) {
        }

    }

    /**
     * params must not be null: the keySet loop runs outside the try block, so a null map throws to
     * the caller. Every entry is added as a parameter.
     */
    public static void SubmitEvent(String eventID, HashMap<String, String> params, int duration) {

        AnalyticsEvent.AnalyticsEventBuilder event = AnalyticsEvent.builder().identified(eventID)
                .withParameter("time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()));

        // 添加所有参数
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            event.withParameter(key, params.get(key));
        }

        // 添加时长
        if (duration != -1)
            event.duration(duration);

        AnalyticsEvent analyticsEvent = event.create();

        try {
            if (null != BaseApplication.getContext() && analyticsEvent != null)
                ORAnalytics.submitEvent(BaseApplication.getContext(), analyticsEvent);
        } catch (Exception e) {
        }
    }

}
