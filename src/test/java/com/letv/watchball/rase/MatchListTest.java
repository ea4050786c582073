package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** The match lists of each menu, from the Live tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class MatchListTest {

    @Test
    public void childTabsPageForwardAndBackByTheSignedPosition() throws Exception {
        MainActivity main = Matches.start();
        Screens.until("the menus", () -> Matches.strip(main).getChildCount() == 3);
        Matches.strip(main).getChildAt(2).performClick();
        Screens.until("NBA's fixtures", () -> Matches.rows(Matches.list(main)) == 20);
        FootLoadingListView upcoming = Matches.list(main);
        assertEquals(2002L, (long) Matches.match(upcoming, 0).getId());
        Matches.loadMore(upcoming);
        Screens.until("the next page of fixtures", () -> Matches.rows(upcoming) == 24);
        assertEquals(2121L, (long) Matches.match(upcoming, 23).getId());
        Matches.pullDown(upcoming);
        Screens.until("the refreshed first page", () -> Matches.rows(upcoming) == 20);

        Matches.page(main).findViewById(R.id.layout_finished).performClick();
        Screens.until("NBA's results", () -> Matches.rows(Matches.list(main)) == 20);
        FootLoadingListView finished = Matches.list(main);
        assertEquals(2001L, (long) Matches.match(finished, 0).getId());
        Matches.loadMore(finished);
        Screens.until("the older page of results", () -> Matches.rows(finished) == 23);
        assertEquals(2219L, (long) Matches.match(finished, 20).getId());
    }

    @Test
    public void rowsShowTeamsScoreAndStateAndPollingMergesTheLiveScore() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        int row = Matches.rowOf(live, 1003);
        View view = Matches.row(live, row);
        assertEquals("切尔西", Matches.text(view, R.id.txt_item_home));
        assertEquals("利物浦", Matches.text(view, R.id.txt_item_away));
        assertEquals("1  -  0", Matches.text(view, R.id.txt_score_time));
        assertEquals("直播", Matches.text(view, R.id.txt_rase_status));
        assertEquals("订阅", Matches.text(Matches.row(live, Matches.rowOf(live, 1004)), R.id.txt_rase_status));
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/rase-live-hall.png"));
        View shown = live.getRefreshableView().getChildAt(row);
        assertTrue("home on the left, as the score reads", shown.findViewById(R.id.layout_home).getLeft()
                < shown.findViewById(R.id.layout_away).getLeft());

        Screens.idle();
        Matches.match(live, row).getHomePlayerTeams().get(0).setCurrentScore(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Screens.until("the polled score back in the row", () ->
                Matches.match(live, row).getHomePlayerTeams().get(0).getCurrentScore() == 1);
        assertEquals("1  -  0", Matches.text(Matches.row(live, row), R.id.txt_score_time));
    }

    @Test
    public void rowsOpenTheDetailAndThePromo() throws Exception {
        MainActivity main = Matches.start();
        FootLoadingListView live = Matches.list(main);
        Matches.row(live, Matches.rowOf(live, 1003)).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("extra_match_id", 0));
        assertEquals(1003L, (long) ((com.ralreren.component.sportsservice.model.MatchDetails)
                detail.getSerializableExtra("extra_match")).getId());

        Matches.row(live, Matches.rowOf(live, 1006)).performClick();
        Intent promo = shadowOf(main).getNextStartedActivity();
        assertEquals(PremierLeagueActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(1006L, promo.getLongExtra("extra_base_img_id", 0));
        assertTrue(promo.getStringExtra("extra_base_img_url").endsWith("/img/ext/pl_page.png"));
        assertEquals("no rankings for the live hall", null,
                Screens.find(Matches.page(main), View.class, v -> v.getId() == R.id.txt_rase_more && v.isShown()));

    }
}
