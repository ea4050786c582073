/*
 * Tests that push messages become notifications. push broadcasts the push action with a JSON
 * content extra to the app's own package, idles, and returns the notification manager's shadow.
 * opens reads the Intent stored behind a notification's content PendingIntent. As the
 * getNotification calls show, the notification id comes from the message: matchId for type 1 and
 * newsId for type 2.
 */
package com.letv.watchball.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.letv.watchball.Screens;
import com.letv.watchball.Shell;
import com.letv.watchball.common.Setting;
import com.letv.watchball.news.NewsDetailActivity;
import com.letv.watchball.rase.RaseDetailActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages from the XG receiver to notifications that open the detail screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class MessageReceiverTest {

    private ShadowNotificationManager push(String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("content", content));
        // Idles so that the receiver runs and posts before the caller reads notifications.
        Screens.idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent opens(Notification notification) {
        // Robolectric keeps the Intent a PendingIntent was made from, so the target can be checked
        // without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void matchAndNewsMessagesPostNotificationsThatOpenTheirDetail() throws Exception {
        Screens.start();
        // Type 1 with matchId 1003 is posted under id 1003 with the title as its content title,
        // and it opens RaseDetailActivity with that match id.
        ShadowNotificationManager notifications = push("{\"type\":1,\"matchId\":1003,\"title\":\"开赛\",\"content\":\"阿森纳 vs 利物浦\"}");
        Notification match = notifications.getNotification(1003);
        assertEquals("开赛", shadowOf(match).getContentTitle().toString());
        Intent open = opens(match);
        assertEquals(RaseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1003L, open.getLongExtra(RaseDetailActivity.EXTRA_MATCH_ID, 0));

        // Type 2 passes newsId and newsType on as extras, 501 and 2 here.
        Notification news = push("{\"type\":2,\"newsId\":501,\"newsType\":2,\"title\":\"新闻\",\"content\":\"c\"}").getNotification(501);
        open = opens(news);
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(501L, open.getLongExtra(NewsDetailActivity.EXTRA_NEWS_ID, 0));
        assertEquals(2, open.getIntExtra(NewsDetailActivity.EXTRA_NEWS_TYPE, 0));
        // each notification keeps its own target, on a channel the app made
        push("{\"type\":2,\"newsId\":502,\"newsType\":1,\"title\":\"集锦\",\"content\":\"c\"}");
        // After 502 is posted, the earlier notifications must still open 501 and 1003; a
        // PendingIntent reused with the newer extras would fail this.
        assertEquals(501L, opens(news).getLongExtra(NewsDetailActivity.EXTRA_NEWS_ID, 0));
        assertEquals(1003L, opens(match).getLongExtra(RaseDetailActivity.EXTRA_MATCH_ID, 0));
        // Both the channel id and the registered channel are checked, since Android drops
        // notifications on channels that don't exist.
        assertNotNull(match.getChannelId());
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getNotificationChannel(match.getChannelId()));
    }

    @Test
    public void nothingIsPostedWhenPushIsSwitchedOff() throws Exception {
        Screens.start();
        // Switches push off in the app's settings after the start; the same match message must
        // then post nothing under 1003.
        Setting.closePushNotification(RuntimeEnvironment.getApplication());
        assertNull(push("{\"type\":1,\"matchId\":1003,\"title\":\"t\",\"content\":\"c\"}").getNotification(1003));
    }
}
