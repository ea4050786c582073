/*
 * Schedules or cancels a wake-up alarm that later fires a reminder broadcast for one match, then
 * tells in-process listeners the new subscription state through a local broadcast. setSubscribed
 * builds the alarm's PendingIntent first and uses that same PendingIntent to add or to remove the
 * alarm, so a cancel matches the alarm set earlier for that match.
 */
package com.letv.watchball.rss;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralreren.component.sportsservice.model.MatchDetails;

public class RSSNotifyHelper {

	public static final String ACTION_SETSUBSCRIBED = "com.ralreren.glivesports.setsubscribed";
	public static final String ACTION_SETSUBSCRIBED_REMOVE = "com.ralreren.glivesports.setsubscribed_remove";
	public static final String MATCHDETAIL_SUBSCRIBE_ID = "status";
	public static final String MATCHDETAIL_SUBSCRIBE_STATUS = "id";

	public static void setSubscribed(boolean subscribed, Context ctx,
			MatchDetails details) {
		setSubscribed(subscribed, ctx, details, ACTION_SETSUBSCRIBED);
	}

	public static void setSubscribed(boolean subscribed, Context ctx,
			MatchDetails details, String action) {
		// Any exception, such as a null start time, ends the call with no alarm change and no
		// local broadcast.
		try {
			PendingIntent pendingIntent = getDefaultIntent(ctx, details.getId(),
					"乐视体育预约提醒", details.getName() + "即将开始");
			if (subscribed) {
				addSubscribed(ctx, details.getStartTime().getTime(),
						pendingIntent);
			} else {
				removeSubscribed(ctx, pendingIntent);
			}
			Intent local = new Intent(action);
			// The match id goes under the key "status" and the boolean under "id"; listeners must
			// read both through these same constants.
			local.putExtra(MATCHDETAIL_SUBSCRIBE_ID, details.getId());
			local.putExtra(MATCHDETAIL_SUBSCRIBE_STATUS, subscribed);

			LocalBroadcastManager.getInstance(ctx).sendBroadcast(local);
		} catch (Exception e) {
		}
	}

	private static void addSubscribed(Context ctx, long time,
			PendingIntent pi) {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		// 5 * 60 * 1000 is 300000 ms, so a match starting at 20:00 rings at 19:55.
		long triggerTime = time - 5 * 60 * 1000; // remind five minutes before the start
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
	}

	private static void removeSubscribed(Context ctx, PendingIntent pi) {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	private static PendingIntent getDefaultIntent(Context ctx, Long id,
			String title, String tip) {
		Intent intent = new Intent(ctx, RSSReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("content", tip);

		// The request code is the id cut to 32 bits, so each match gets its own PendingIntent;
		// without FLAG_UPDATE_CURRENT, an existing one keeps the extras it was first created with.
		return PendingIntent.getBroadcast(ctx, id.intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
