/*
 * Builds and posts push notifications that open the launcher, a match detail screen or a news
 * detail screen when tapped. notify() asks channel() for the channel id, which also registers the
 * channel on Android 8 and later, then shows the notification under the caller's id. The
 * get...Intent methods build the PendingIntent that callers pass to notify(). Detail intents carry
 * the item id plus toLauncher and from=push extras, and use that id as request code.
 */
package com.letv.watchball.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.letv.watchball.LauncherActivity;
import com.letv.watchball.R;
import com.letv.watchball.news.NewsDetailActivity;
import com.letv.watchball.rase.RaseDetailActivity;

public class MessageNotifyHelper {
    public static final String CHANNEL_ID = "push";

    /**
     * Posting again with the same id replaces the earlier notification, so callers that pass an
     * item's id keep one notification per item.
     */
    public static void notify(Context context, int id, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder mNotifyBuilder =
                new NotificationCompat.Builder(context, channel(context)).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.ic_launcher);
        mNotifyBuilder.setContentIntent(pendingIntent);
        Notification notification = mNotifyBuilder.build();
        // Auto-cancel removes the notification once tapped; sound and vibration use system
        // defaults, OR-ed into what the builder set rather than replacing it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, notification);
    }

    /** The app's notification channel, made on first use: Android 8 shows no notification without one. */
    public static String channel(Context context) {
        // Creating a channel whose id already exists makes no second channel, so calling this
        // before every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    public static PendingIntent getDefaultIntent(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // Request code 0 is shared by every default intent, so all of them map to one
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Extras are ignored when intents are matched, so each detail intent takes its item's id as
     * request code; FLAG_UPDATE_CURRENT then only refreshes the same item's extras.
     */
    public static PendingIntent getRaseDetailIntent(Context context, Long matchId) {
        Intent intent = new Intent(context, RaseDetailActivity.class);
        intent.putExtra("extra_match_id", matchId);
        intent.putExtra("toLauncher", true);
        intent.putExtra("from", "push");
        // intValue() keeps only the low 32 bits of the id, so ids 1 and 4294967297 give the same
        // request code and share one PendingIntent.
        return PendingIntent.getActivity(context, matchId.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getNewsDetailIntent(Context context, Long newsId,int msgNewsResType) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("extra_news_id", newsId);
        intent.putExtra("extra_news_type",msgNewsResType);
        intent.putExtra("toLauncher", true);
        intent.putExtra("from", "push");
        // The target activity differs from the match intent, so a news id and a match id of equal
        // value still yield separate pending intents.
        return PendingIntent.getActivity(context, newsId.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
