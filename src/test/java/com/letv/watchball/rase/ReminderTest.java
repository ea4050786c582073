package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.rss.RSSReceiver;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.persistent.repository.SubscriptionRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The badge on an upcoming match: subscribe with a reminder, and undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class ReminderTest {

    @Test
    public void badgeSubscribesAndRemindsFiveMinutesAheadAndASecondTapUndoes() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        int row = Matches.rowOf(live, 1004);
        MatchDetails match = Matches.match(live, row);
        Matches.row(live, row).findViewById(R.id.img_rase_status).performClick();
        Screens.idle();
        assertTrue(match.isSubscribed());
        assertEquals("", Matches.text(Matches.row(live, row), R.id.txt_rase_status));
        List<Subscription> stored = new SubscriptionRepository(main).findUserSubscriptions("local_user");
        assertEquals(1004L, (long) stored.get(0).getSubscribedMatch().getId());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(match.getStartTime().getTime() - 5 * 60 * 1000, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RSSReceiver.class.getName(), fired.getComponent().getClassName());
        alarm.operation.send();
        Screens.idle();
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(RaseDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1004L, opens.getLongExtra("extra_match_id", 0));
        assertEquals("rss", opens.getStringExtra("from"));

        View again = Matches.row(live, row);
        again.findViewById(R.id.img_rase_status).performClick();
        Screens.idle();
        assertTrue(!match.isSubscribed());
        assertEquals("订阅", Matches.text(again, R.id.txt_rase_status));
        assertEquals(0, new SubscriptionRepository(main).findUserSubscriptions("local_user").size());
        assertEquals(null, alarms.getNextScheduledAlarm());
    }
}
