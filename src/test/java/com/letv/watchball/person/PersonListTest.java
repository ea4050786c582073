/*
 * Exercises the Me tab's list of subscribed matches end to end. Each test starts the app through
 * Matches, edits stored matches with MatchRepository or subscribes through the SportsResource
 * subscription service, then shows the personal tab and waits for the rss_list adapter to reach
 * the expected count. The list builds from that stored state, so every write has to happen before
 * the tab is shown or a reload broadcast is sent. Rows are bound with getView(i, null, list), so
 * headers and statuses are read from fresh views rather than from the scrolled-in children.
 */
package com.letv.watchball.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.rase.Matches;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchTeamStatus;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.persistent.repository.MatchRepository;
import com.ralreren.component.sportsservice.resource.SportsResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** The Me tab's list of subscribed matches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class PersonListTest {

    @Test
    public void subscriptionsGroupedSortedRefreshedUnsubscribedAndDeleted() throws Exception {
        MainActivity main = Matches.start();
        MatchRepository matches = new MatchRepository(main);
        // Match 1003 is written back with an unstarted status before anything is subscribed, so
        // the list builds from the edited record; the assertions still expect it first, under the
        // first group's header and with a score.
        MatchDetails beforeKickOff = matches.findById(1003L);
        beforeKickOff.setStatus(MatchDetails.MatchDetailsType.UNSTARTED);
        matches.update(beforeKickOff);
        // Subscribes in a mixed order (1005, 1001, 1003, 1004), so the order asserted below can
        // only come from the list's own grouping and sorting.
        for (long id : new long[]{1005, 1001, 1003, 1004}) {
            SportsResource.buildSubscriptionService(true).subscribeToMatch(main, id, "", null);
        }
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PERSONAL);
        ListView list = main.findViewById(R.id.rss_list);
        Screens.until("the subscribed matches", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        long[] order = {1003, 1004, 1005, 1001};
        // A null entry means no visible header, because that row continues the group above it; row
        // 2 (1005) joins 1004 under a header whose count is 2.
        String[] headers = {"进行中(1)", "未开始(2)", null, "已结束(1)"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(order[i], (long) ((Subscription) list.getAdapter().getItem(i)).getSubscribedMatch().getId());
            TextView header = row.findViewById(R.id.header);
            // A hidden header is mapped to null so that it compares equal to the null entries in
            // headers.
            assertEquals(headers[i], header.getVisibility() == View.VISIBLE ? header.getText().toString() : null);
        }
        assertEquals("1  -  0", Matches.text(list.getAdapter().getView(0, null, list), R.id.txt_score_time));
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/person-list.png"));

        // Clicking the status badge of row 1 (match 1004) unsubscribes it, so the list drops to 3
        // rows and the second group's header counts 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_rase_status).performClick();
        Screens.idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("未开始(1)", Matches.text(list.getAdapter().getView(1, null, list), R.id.header));

        // A long click on a row's body puts it into delete mode, with the translucent overlay
        // shown and a delete label in place of the status.
        list.getAdapter().getView(2, null, list).findViewById(R.id.body).performLongClick();
        // The row is bound again after the long click, because only a freshly bound view shows the
        // adapter's new delete state.
        View deleting = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, deleting.findViewById(R.id.translucence).getVisibility());
        assertEquals("删除", Matches.text(deleting, R.id.txt_rase_status));
        // The badge click in delete mode removes the subscription, leaving two rows.
        deleting.findViewById(R.id.img_rase_status).performClick();
        Screens.idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aMatchWithAnEmptyTeamListIsListed() throws Exception {
        MainActivity main = Matches.start();
        MatchRepository matches = new MatchRepository(main);
        MatchDetails noHomeTeam = matches.findById(2001L);
        // Stores match 2001 with an empty home team list, so the row must be bound with no home
        // team at all.
        noHomeTeam.setHomePlayerTeams(new ArrayList<MatchTeamStatus>());
        matches.update(noHomeTeam);
        for (long id : new long[]{2001, 1004}) {
            SportsResource.buildSubscriptionService(true).subscribeToMatch(main, id, "", null);
        }
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PERSONAL);
        ListView list = main.findViewById(R.id.rss_list);
        Screens.until("the subscribed matches", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 2001 is listed second, after 1004.
        assertEquals(2001L, (long) ((Subscription) list.getAdapter().getItem(1)).getSubscribedMatch().getId());
        // With no home team the home name is bound as empty text, and the list still shows the
        // match.
        assertEquals("", Matches.text(list.getAdapter().getView(1, null, list), R.id.txt_item_home));
    }

    @Test
    public void aReloadWithNothingSubscribedEmptiesTheList() throws Exception {
        MainActivity main = Matches.start();
        SportsResource.buildSubscriptionService(true).subscribeToMatch(main, 1004L, "", null);
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PERSONAL);
        ListView list = main.findViewById(R.id.rss_list);
        Screens.until("the subscribed match", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Unsubscribing through the service does not update the list shown; the local broadcast
        // that follows makes it reload.
        SportsResource.buildSubscriptionService(true).unsubscribeToMatch(main, "", 1004L, null);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.ralreren.glivesports.setsubscribed"));
        Screens.idle();
        // With nothing subscribed the goToRss panel is shown and the adapter is empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.goToRss).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anEmptyListLeadsToTheLiveHallAtTheFirstUpcomingMatch() throws Exception {
        // The main screen starts with only the default menu, and initRaseAppMenu then brings the
        // three menus the wait looks for.
        MainActivity main = Matches.startBeforeTheMenus();
        AppMenuConfig.initRaseAppMenu();
        Screens.until("the late menus", () -> Matches.strip(main).getChildCount() == 3);
        // Moves the live hall away from its defaults (scrolled to row 15, finished filter on,
        // second pager page), so each effect of the empty panel's button can be seen.
        Matches.list(main).getRefreshableView().setSelection(15);
        Matches.page(main).findViewById(R.id.layout_finished).performClick();
        Matches.pager(main).setCurrentItem(1);
        TabHost tabs = main.findViewById(R.id.tabhost);
        tabs.setCurrentTabByTag(MainActivity.TAB_PERSONAL);
        View empty = main.findViewById(R.id.goToRss);
        Screens.until("the empty panel", () -> empty.getVisibility() == View.VISIBLE);
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/person-empty.png"));
        // The start button must switch to the live tab, return the pager to page 0, select the
        // unfinished filter and scroll to the first unstarted match.
        empty.findViewById(R.id.btn_start_order).performClick();
        Screens.idle();
        assertEquals(MainActivity.TAB_LIVE, tabs.getCurrentTabTag());
        assertEquals(0, Matches.pager(main).getCurrentItem());
        assertTrue(Matches.page(main).findViewById(R.id.layout_unfinished).isSelected());
        FootLoadingListView live = Matches.list(main);
        int firstUpcoming = 0;
        // Scans from row 0 for the first match whose status is unstarted, which is the row the
        // list should scroll to.
        while (Matches.match(live, firstUpcoming).getStatus() != MatchDetails.MatchDetailsType.UNSTARTED) {
            firstUpcoming++;
        }
        // Copied into a final local, because the lambda below can only use effectively final
        // variables.
        final int first = firstUpcoming;
        Screens.until("the list scrolled to the first upcoming match",
                () -> live.getRefreshableView().getFirstVisiblePosition() == first);
    }
}
