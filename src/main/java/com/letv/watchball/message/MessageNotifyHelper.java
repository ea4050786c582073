package com.letv.watchball.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.letv.watchball.LauncherActivity;
import com.letv.watchball.R;
import com.letv.watchball.news.NewsDetailActivity;
import com.letv.watchball.rase.RaseDetailActivity;

public class MessageNotifyHelper {

    /**
     * Posts under the given id, so a later call with the same id replaces the earlier
     * notification.
     */
    public static void notify(Context context, int id, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder mNotifyBuilder =
                new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.ic_launcher);
        mNotifyBuilder.setContentIntent(pendingIntent);
        Notification notification = mNotifyBuilder.build();
        // Auto-cancel clears the notification once tapped; sound and vibration are added on top of
        // any defaults the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, notification);
    }

    /**
     * Each builder uses request code 0 and a fixed activity, and extras are ignored when intents
     * are matched, so repeated calls return one PendingIntent per activity and FLAG_UPDATE_CURRENT
     * overwrites its extras with the latest values.
     */
    public static PendingIntent getDefaultIntent(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getRaseDetailIntent(Context context, Long matchId) {
        Intent intent = new Intent(context, RaseDetailActivity.class);
        intent.putExtra("extra_match_id", matchId);
        intent.putExtra("toLauncher", true);
        intent.putExtra("from", "push");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getNewsDetailIntent(Context context, Long newsId,int msgNewsResType) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("extra_news_id", newsId);
        intent.putExtra("extra_news_type",msgNewsResType);
        intent.putExtra("toLauncher", true);
        intent.putExtra("from", "push");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
