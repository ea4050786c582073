package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The rankings of a competition, opened from its match list's "更多". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class RankingTest {

    @Test
    public void moreOpensStandingsScorersAndAssistsOfTheMenusCompetition() throws Exception {
        MainActivity main = Matches.start();
        Screens.until("the menus", () -> Matches.strip(main).getChildCount() == 3);
        Matches.strip(main).getChildAt(1).performClick();
        Screens.until("the Premier League's fixtures", () -> Matches.rows(Matches.list(main)) > 0);
        Screens.find(Matches.page(main), View.class, v -> v.getId() == R.id.txt_rase_more && v.isShown()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("英超", opened.getStringExtra("extra_name"));

        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, opened).setup().get();
        assertEquals("英超" + ranking.getString(R.string.ranking), Matches.text(ranking.getWindow().getDecorView(), R.id.center_text));
        String[][] expected = {{"切尔西", "63"}, {"前锋乙", "20(1)"}, {"中场乙", "13"}};
        int[] tabs = {R.id.tab_ranking_integal_txt, R.id.tab_ranking_shooter_txt, R.id.tab_ranking_assists_txt};
        int[] counts = {R.id.txt_integral, R.id.txt_goal_score, R.id.txt_assists_score};
        for (int page = 0; page < 3; page++) {
            ranking.findViewById(tabs[page]).performClick();
            Screens.idle();
            Fragment shown = ranking.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.view_pager_ranking + ":" + page);
            ListView board = (ListView) shown.getView().findViewById(R.id.list_ranking);
            Screens.until("board " + page, () -> board.getAdapter().getCount() > 1);
            View first = board.getAdapter().getView(0, null, board);
            assertEquals(expected[page][0], first.findViewById(R.id.txt_player_name) != null
                    ? Matches.text(first, R.id.txt_player_name) : Matches.text(first, R.id.txt_team));
            assertEquals(expected[page][1], Matches.text(first, counts[page]));
            assertEquals(View.VISIBLE, ranking.findViewById(new int[]{R.id.tab_ranking_integal_arrow,
                    R.id.tab_ranking_shooter_arrow, R.id.tab_ranking_assists_arrow}[page]).getVisibility());
        }
        Screens.screenshot(ranking.getWindow().getDecorView(), new File("target/rase-ranking.png"));
    }
}
