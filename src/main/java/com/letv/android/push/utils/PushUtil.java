/*
 * Starts the push service and schedules a repeating wakeup alarm that broadcasts the start-service
 * action to AlarmReceiver every ten minutes. The AlarmManager and PendingIntent are kept in static
 * fields: startAlarm creates them on first use and reuses them, while cancelAlarm cancels the
 * alarm and clears both, so the next startAlarm builds them again.
 */
package com.letv.android.push.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.letv.android.push.pushservice.AlarmReceiver;
import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.utils.DebugLog;

/**
 *  1.启动push服务
 *  2.设置定时闹钟
 *  3.取消定时闹钟
 */
public class PushUtil {

	/**
	 * TAG
	 */
	private static final String TAG = "PushService";
	
	/**
	 * AlarmManager
	 */
    private static AlarmManager mAlarmManager;
    /**
     * PendingIntent
     */
    private static PendingIntent mPendingIntent;
    /**
     * 设置频率10分钟
     */
    private static final long INTERVAL = 10 * 60 * 1000;
	
	/**
	 * 启动push service
	 * @param context
	 */
	public static void startPushService(Context context) {
		Intent intent = new Intent(context, LetvCloudPushService.class);
		context.startService(intent);
	}

	/**
	 * 启动定时闹钟
	 * @param context
	 */
	public static void startAlarm(Context context) {
		DebugLog.log(TAG, "10 * 60秒一个周期，不停的发送广播" + INTERVAL);
		// Passing INTERVAL as the delay makes the first broadcast come ten minutes from now, then
		// every ten minutes after that.
		PushUtil.startAlarm(context, INTERVAL);
	}

	/**
	 * 启动定时任务，首次延迟delay后触发，之后每10分钟重复
	 * @param context Context
	 * @param delay long
	 */
	public static void startAlarm(Context context, long delay) {
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}

		if (mPendingIntent == null) {
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction(LetvCloudPushConstants.LETV_PUSH_START_SERVICE_ACTION);
			// Request code 0 and FLAG_UPDATE_CURRENT make every call resolve to the same broadcast
			// intent, so it can be cancelled later.
			mPendingIntent = PendingIntent.getBroadcast(context, 0,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		}

		if (mAlarmManager != null && mPendingIntent != null) {
			// Cancelling first makes a repeated call replace the old schedule instead of adding a
			// second alarm.
			mAlarmManager.cancel(mPendingIntent);
		}
        // Elapsed realtime counts from boot, including sleep; a delay of 0 fires right away, and
        // 600000 ms fires ten minutes later.
        long firstime = SystemClock.elapsedRealtime();
        firstime += delay;
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstime, INTERVAL, mPendingIntent);

	}
	/**
	 * 取消定时任务
	 */
	public static void cancelAlarm() {
		// Clearing both fields after cancelling forces startAlarm to fetch the manager and build a
		// new PendingIntent next time.
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
		}
		mAlarmManager = null;
		mPendingIntent = null;
	}	
}
