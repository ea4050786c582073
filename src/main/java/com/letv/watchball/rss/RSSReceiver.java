/*
 * Handles the reminder alarm broadcast by posting a notification for the match. The title is the
 * app name and the text is the content extra carried by the alarm. Tapping the notification opens
 * the match detail page through a PendingIntent keyed by the match id.
 */
package com.letv.watchball.rss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.letv.watchball.R;
import com.letv.watchball.message.MessageNotifyHelper;
import com.letv.watchball.rase.RaseDetailActivity;

public class RSSReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
    	// A missing id falls back to 0, and any exception drops the notification silently.
    	try {
    		notify(context,
    				intent.getLongExtra("id", 0),
    				context.getString(R.string.app_name),
    				intent.getStringExtra("content"),
    				getDefaultIntent(context, intent.getLongExtra("id", 0)));
	    } catch (Exception ex) {}
    }
    
    private void notify(Context context, Long id, String title, String content, PendingIntent pendingIntent) {
    	NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, MessageNotifyHelper.channel(context))
        .setContentTitle(title)
        .setContentText(content)
        .setSmallIcon(R.drawable.ic_launcher);
    	mNotifyBuilder.setContentIntent(pendingIntent);
		Notification n = mNotifyBuilder.build();

		// Auto-cancel removes the notification once it is tapped; sound and vibration use the
		// system defaults.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults |= Notification.DEFAULT_SOUND;
		n.defaults |= Notification.DEFAULT_VIBRATE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The match id doubles as the notification id, so a second reminder for the same match
	    // replaces the first instead of stacking.
	    mNotificationManager.notify(id.intValue(), n);
	}
	
	private static PendingIntent getDefaultIntent(Context ctx, Long id) {
		// opens the match detail page; one request code per match keeps each notification's extras
		Intent intent = new Intent(ctx, RaseDetailActivity.class);
		// extra_match_id selects the match to show, and the "from" value "rss" marks the reminder
		// as the source of the launch.
		intent.putExtra("extra_match_id", id);
		intent.putExtra("toLauncher", true);
		intent.putExtra("from", "rss");
		return PendingIntent.getActivity(ctx, id.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
