/*
 * Walks through the Matches tab from MainActivity, using the Matches and Screens helpers and
 * Robolectric shadows. The Live tab's menu strip and pager must stay in step whether moved by tap,
 * swipe or the SubTabDetailActivity picker. Match lists must page, refresh and poll, and a row's
 * badge subscribes to a match and schedules a reminder. Rows and buttons open RankingActivity,
 * PremierLeagueActivity and RaseDetailActivity. Most steps act and then wait with Screens.until or
 * Screens.idle, because menus, lists and images fill in only after the looper runs.
 */
package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.letv.watchball.LoginActivity;
import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.common.ui.SubTabDetailActivity;
import com.letv.watchball.person.UserCenter;
import com.letv.watchball.shareSDK.ShowShareDialog;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchTeamStatus;
import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.persistent.repository.SubscriptionRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Matches jobs from the app's start: the Live tab's strip and pager, the match lists (paging,
 * rows, polling, the subscribe badge and its reminder), and the rankings and promo screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class MatchesTest {

    @Test
    public void tapSwipeAndTheMenuPickerMoveStripAndPagerTogether() throws Exception {
        MainActivity main = Matches.start();
        ViewGroup strip = Matches.strip(main);
        // Three menus are expected; the pager must have one page for each strip entry.
        Screens.until("the stand-in's menus on the strip", () -> strip.getChildCount() == 3);
        assertEquals("直播大厅", Matches.text(strip, 0));
        assertEquals(3, Matches.pager(main).getAdapter().getCount());

        // Tapping strip entry 1 must move the pager to page 1 and select that entry.
        strip.getChildAt(1).performClick();
        Screens.idle();
        assertEquals(1, Matches.pager(main).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());

        // Moving the pager must move the selection on the strip, leaving entry 1 unselected.
        Matches.pager(main).setCurrentItem(2);
        Screens.idle();
        assertTrue(strip.getChildAt(2).isSelected());
        assertTrue(!strip.getChildAt(1).isSelected());
        // Page 2 is recognized as NBA's by its first match having event ID 40.
        Screens.until("NBA's matches", () -> Matches.rows(Matches.list(main)) > 0
                && Matches.match(Matches.list(main), 0).getEventID() == 40);

        // The more-columns button starts the picker for a result, passing the current page index 2
        // as extra_select_index.
        main.findViewById(R.id.layout_more_columns).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(SubTabDetailActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.intent.getIntExtra("extra_select_index", -1));
        Activity grid = Robolectric.buildActivity(SubTabDetailActivity.class, picker.intent).setup().get();
        android.widget.GridView cells = (android.widget.GridView) grid.findViewById(R.id.grid_sub_tab);
        assertEquals(3, cells.getAdapter().getCount());
        // Tapping cell 1 must finish the picker. Its result is then handed back to main by
        // receiveResult, because the two activities were built separately.
        cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
        assertTrue(grid.isFinishing());
        shadow.receiveResult(picker.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Screens.idle();
        // The picked index 1 must reach both the pager and the strip.
        assertEquals(1, Matches.pager(main).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/rase-live-tab.png"));
    }

    @Test
    public void menusThatArriveLateRebuildTheStrip() throws Exception {
        // Here main starts before any menus exist, so the strip holds a single entry.
        MainActivity main = Matches.startBeforeTheMenus();
        ViewGroup strip = Matches.strip(main);
        assertEquals(1, strip.getChildCount());

        // Loading the menus afterwards must rebuild both the strip and the pager to three entries.
        AppMenuConfig.initRaseAppMenu();
        Screens.until("the late menus on the strip", () -> strip.getChildCount() == 3);
        assertEquals(3, Matches.pager(main).getAdapter().getCount());
        strip.getChildAt(2).performClick();
        Screens.until("NBA's matches on the third page", () -> Matches.rows(Matches.list(main)) > 0
                && Matches.match(Matches.list(main), 0).getEventID() == 40);
    }

    @Test
    public void childTabsPageForwardAndBackByTheSignedPosition() throws Exception {
        MainActivity main = Matches.start();
        Screens.until("the menus", () -> Matches.strip(main).getChildCount() == 3);
        Matches.strip(main).getChildAt(2).performClick();
        // NBA's upcoming list shows 20 rows on its first page, starting with match 2002.
        Screens.until("NBA's fixtures", () -> Matches.rows(Matches.list(main)) == 20);
        FootLoadingListView upcoming = Matches.list(main);
        assertEquals(2002L, (long) Matches.match(upcoming, 0).getId());
        // The next page adds 4 rows, for 24 in total, with match 2121 last at index 23.
        Matches.loadMore(upcoming);
        Screens.until("the next page of fixtures", () -> Matches.rows(upcoming) == 24);
        assertEquals(2121L, (long) Matches.match(upcoming, 23).getId());
        // Pulling down reloads only the first page, so the count drops back to 20.
        Matches.pullDown(upcoming);
        Screens.until("the refreshed first page", () -> Matches.rows(upcoming) == 20);

        // The finished tab lists results starting with match 2001. Loading an older page adds 3
        // rows, for 23, and its first row at index 20 is match 2219.
        Matches.page(main).findViewById(R.id.layout_finished).performClick();
        Screens.until("NBA's results", () -> Matches.rows(Matches.list(main)) == 20);
        FootLoadingListView finished = Matches.list(main);
        assertEquals(2001L, (long) Matches.match(finished, 0).getId());
        Matches.loadMore(finished);
        Screens.until("the older page of results", () -> Matches.rows(finished) == 23);
        assertEquals(2219L, (long) Matches.match(finished, 20).getId());
    }

    @Test
    public void rowsShowTeamsScoreAndStatePollingMergesTheLiveScoreATapOpensTheMatch() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        // Rows are found by match id, not by a fixed position.
        int row = Matches.rowOf(live, 1003);
        View view = Matches.row(live, row);
        assertEquals("切尔西", Matches.text(view, R.id.txt_item_home));
        assertEquals("利物浦", Matches.text(view, R.id.txt_item_away));
        // The score text has two spaces on each side of the dash.
        assertEquals("1  -  0", Matches.text(view, R.id.txt_score_time));
        assertEquals("直播", Matches.text(view, R.id.txt_rase_status));
        // Match 1004 shows a different status text from 1003; it is the same text the badge test
        // expects after its second tap.
        assertEquals("订阅", Matches.text(Matches.row(live, Matches.rowOf(live, 1004)), R.id.txt_rase_status));
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/rase-live-hall.png"));
        // The on-screen child at index row matches adapter position row only while the list shows
        // from its top.
        View shown = live.getRefreshableView().getChildAt(row);
        assertTrue("home on the left, as the score reads", shown.findViewById(R.id.layout_home).getLeft()
                < shown.findViewById(R.id.layout_away).getLeft());

        Screens.idle();
        // The local score is changed to 7, and then 61 seconds of looper time pass. The poll must
        // restore the score of 1, both in the match and in the row text.
        Matches.match(live, row).getHomePlayerTeams().get(0).setCurrentScore(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Screens.until("the polled score back in the row", () ->
                Matches.match(live, row).getHomePlayerTeams().get(0).getCurrentScore() == 1);
        assertEquals("1  -  0", Matches.text(Matches.row(live, row), R.id.txt_score_time));

        // The tap starts RaseDetailActivity for a result, carrying id 1003 both as a long extra
        // and inside the serialized match.
        Matches.row(live, row).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("extra_match_id", 0));
        assertEquals(1003L, (long) ((MatchDetails) detail.getSerializableExtra("extra_match")).getId());
    }

    @Test
    public void badgeSubscribesAndRemindsFiveMinutesAheadAndASecondTapUndoes() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        int row = Matches.rowOf(live, 1004);
        MatchDetails match = Matches.match(live, row);
        // Tapping the badge image subscribes the user. The status text is then cleared, and
        // "local_user" holds match 1004 in the repository.
        Matches.row(live, row).findViewById(R.id.img_rase_status).performClick();
        Screens.idle();
        assertTrue(match.isSubscribed());
        assertEquals("", Matches.text(Matches.row(live, row), R.id.txt_rase_status));
        assertEquals(1004L, (long) new SubscriptionRepository(main).findUserSubscriptions("local_user").get(0).getSubscribedMatch().getId());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The reminder fires 5 * 60 * 1000 = 300000 ms before the start time; a match starting at
        // 20:00 reminds at 19:55.
        assertEquals(match.getStartTime().getTime() - 5 * 60 * 1000, alarm.getTriggerAtMs());
        // Firing the alarm's PendingIntent by hand must post exactly one notification, which opens
        // 1004's detail with from set to "rss".
        alarm.operation.send();
        Screens.idle();
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(RaseDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1004L, opens.getLongExtra("extra_match_id", 0));
        assertEquals("rss", opens.getStringExtra("from"));

        // A second tap on the same row undoes everything: the subscription, the repository entry
        // and the alarm, and the subscribe text returns.
        View again = Matches.row(live, row);
        again.findViewById(R.id.img_rase_status).performClick();
        Screens.idle();
        assertTrue(!match.isSubscribed());
        assertEquals("订阅", Matches.text(again, R.id.txt_rase_status));
        assertEquals(0, new SubscriptionRepository(main).findUserSubscriptions("local_user").size());
        assertEquals(null, alarms.getNextScheduledAlarm());
    }

    @Test
    public void moreOpensStandingsScorersAndAssistsOfTheMenusCompetition() throws Exception {
        MainActivity main = Matches.start();
        // The live hall's page has no visible more view, so find returns null.
        assertEquals("no rankings for the live hall", null,
                Screens.find(Matches.page(main), View.class, v -> v.getId() == R.id.txt_rase_more && v.isShown()));
        Screens.until("the menus", () -> Matches.strip(main).getChildCount() == 3);
        Matches.strip(main).getChildAt(1).performClick();
        Screens.until("the Premier League's fixtures", () -> Matches.rows(Matches.list(main)) > 0);
        // On the Premier League page, the more view opens the rankings with the competition's name
        // in extra_name.
        Screens.find(Matches.page(main), View.class, v -> v.getId() == R.id.txt_rase_more && v.isShown()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("英超", opened.getStringExtra("extra_name"));

        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, opened).setup().get();
        // The title is the competition name followed by the ranking string.
        assertEquals("英超" + ranking.getString(R.string.ranking), Matches.text(ranking.getWindow().getDecorView(), R.id.center_text));
        // The arrays are parallel by page: each page's expected first-row name and count, its tab
        // view, and its count view.
        String[][] expected = {{"切尔西", "63"}, {"前锋乙", "20(1)"}, {"中场乙", "13"}};
        int[] tabs = {R.id.tab_ranking_integal_txt, R.id.tab_ranking_shooter_txt, R.id.tab_ranking_assists_txt};
        int[] counts = {R.id.txt_integral, R.id.txt_goal_score, R.id.txt_assists_score};
        for (int page = 0; page < 3; page++) {
            ranking.findViewById(tabs[page]).performClick();
            Screens.idle();
            // The fragment is found by the tag FragmentPagerAdapter gives its pages,
            // "android:switcher:" + pager id + ":" + position.
            Fragment shown = ranking.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.view_pager_ranking + ":" + page);
            ListView board = shown.getView().findViewById(R.id.list_ranking);
            Screens.until("board " + page, () -> board.getAdapter().getCount() > 1);
            View first = board.getAdapter().getView(0, null, board);
            // Rows without a player name view are team rows, so the team name is read from them
            // instead.
            assertEquals(expected[page][0], first.findViewById(R.id.txt_player_name) != null
                    ? Matches.text(first, R.id.txt_player_name) : Matches.text(first, R.id.txt_team));
            assertEquals(expected[page][1], Matches.text(first, counts[page]));
            // The tapped tab's arrow must be visible.
            assertEquals(View.VISIBLE, ranking.findViewById(new int[]{R.id.tab_ranking_integal_arrow,
                    R.id.tab_ranking_shooter_arrow, R.id.tab_ranking_assists_arrow}[page]).getVisibility());
        }
        Screens.screenshot(ranking.getWindow().getDecorView(), new File("target/rase-ranking.png"));
    }

    @Test
    public void signInFromTheButtonThenShareThenTheMatch() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        // Match 1006's row opens PremierLeagueActivity rather than the match detail.
        Matches.row(live, Matches.rowOf(live, 1006)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<PremierLeagueActivity> controller = Robolectric.buildActivity(PremierLeagueActivity.class, opened).setup();
        PremierLeagueActivity promo = controller.get();
        ImageView image = promo.findViewById(R.id.img_base);
        Screens.until("the stand-in's 160 px image", () -> { // asked for when drawn, then faded in
            try {
                Screens.screenshot(promo.getWindow().getDecorView(), new File("target/rase-promo.png"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Waits until the loaded drawable is the expected 160 px wide image.
            return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 160;
        });

        // Before sign-in, the action button sends the user to LoginActivity.
        promo.findViewById(R.id.txt_action_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        signIn(promo);
        // After sign-in, the button turns into share and opens ShowShareDialog.
        assertEquals(promo.getString(R.string.premire_league_share), Matches.text(promo.getWindow().getDecorView(), R.id.txt_action_btn));
        promo.findViewById(R.id.txt_action_btn).performClick();
        assertEquals(ShowShareDialog.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming after sharing must open 1006's detail and finish the promo screen.
        controller.pause().resume();
        Intent detail = shadowOf(promo).getNextStartedActivity();
        assertEquals(RaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("extra_match_id", 0));
        assertTrue(promo.isFinishing());

        // A new promo screen, with the user still signed in, opens an activity carrying match id
        // 1006 on its first tap.
        PremierLeagueActivity again = Robolectric.buildActivity(PremierLeagueActivity.class, opened).setup().get();
        again.findViewById(R.id.txt_action_btn).performClick();
        assertEquals(1006L, shadowOf(again).getNextStartedActivity().getLongExtra("extra_match_id", 0));
    }

    @Test
    public void aMenuWithoutANameLeavesTheOthersOnTheStrip() throws Exception {
        MainActivity main = Matches.start();
        ViewGroup strip = Matches.strip(main);
        Screens.until("the stand-in's menus on the strip", () -> strip.getChildCount() == 3);
        // An unnamed menu is inserted at index 1, and the broadcast asks the strip to rebuild. The
        // strip still holds 3 entries with NBA at index 2, so the unnamed entry is left out.
        AppMenuConfig.mAppRaseSubTabs.add(1, new AppMenuItem());
        main.sendBroadcast(new Intent("intent_update_rase_tab"));
        Screens.idle();
        assertEquals(3, strip.getChildCount());
        assertEquals("NBA", Matches.text(strip, 2));
    }

    @Test
    public void aRecreatedMainScreenKeepsTheMenus() throws Exception {
        MainActivity main = Matches.start();
        Screens.until("the menus", () -> Matches.strip(main).getChildCount() == 3);
        // A second MainActivity built from the same intent and recreated must show the three menus
        // again.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        turned.recreate();
        Screens.until("the menus on the recreated strip", () -> Matches.strip(turned.get()).getChildCount() == 3);
    }

    @Test
    public void nbaRowsWithOneSideMissingStillShow() throws Exception {
        MainActivity main = Matches.start();
        Screens.until("the menus", () -> Matches.strip(main).getChildCount() == 3);
        Matches.strip(main).getChildAt(2).performClick();
        Screens.until("NBA's fixtures", () -> Matches.rows(Matches.list(main)) == 20);
        FootLoadingListView upcoming = Matches.list(main);
        // Emptying the home teams of row 0 and the away teams of row 1 must make both score texts
        // "-".
        Matches.match(upcoming, 0).setHomePlayerTeams(new ArrayList<MatchTeamStatus>());
        Matches.match(upcoming, 1).setAwayPlayerTeams(new ArrayList<MatchTeamStatus>());
        assertEquals("-", Matches.text(Matches.row(upcoming, 0), R.id.txt_score_time));
        assertEquals("-", Matches.text(Matches.row(upcoming, 1), R.id.txt_score_time));
    }

    /** What the login screen does on success: the account saved, and the news sent round. */
    private static void signIn(PremierLeagueActivity screen) throws Exception {
        UserAccount account = new UserAccount();
        account.setUserProfile(new UserAccount.UserProfile());
        account.getUserProfile().setUsername("fan01");
        // The account is saved with a password, as a successful login would save it.
        new UserCenter(screen).saveUserInfo(account, "goal2015", UserCenter.LoginType.LE_LOGIN);
        // The broadcast reports the signed-in state, and the idle delivers it before the caller
        // checks the screen.
        screen.sendBroadcast(new Intent(UserCenter.LOGIN_STATUS_CHANGE_ACTION).putExtra(UserCenter.LOGIN_STATUS, true));
        Screens.idle();
    }
}
