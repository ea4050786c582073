/*
 * Drives RaseDetailActivity under Robolectric through its entry paths. One path clicks a match row
 * in MainActivity's live hall. The other builds the activity straight from an Intent carrying
 * extra_match_id. Before acting, each test waits on the video view and the header. plays polls the
 * player's state and its private mPlayUrl field, and readsLeftToRight reads the header's three
 * text views in on-screen order. The tests check what the activity returns in its result intent
 * when it finishes. They also read the private mHandler to see whether a message 1001, the status
 * poll, is pending.
 */
package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.watchball.LauncherActivity;
import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.ui.Player;
import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaPlayerState;
import com.ralreren.component.sportsservice.model.MatchDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** The match detail, opened from the live hall and from a reminder, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class RaseDetailActivityTest {

    /** Waits until the detail's player plays the clip of the program in the default quality. */
    static void plays(Activity detail, String playId) throws InterruptedException {
        AirJordanVideoView video = detail.findViewById(R.id.video_player);
        // Both conditions must hold at once. For playId "live1003b", the URL must end in
        // "/live1003b_STANDARD.wav". A paused player, or one still holding the previous stream's
        // URL, keeps the wait going.
        Screens.until(playId + " plays", () -> video.getCurrentPlayState() == MediaPlayerState.PLAYING
                && ReflectionHelpers.<String>getField(video, "mPlayUrl").endsWith("/" + playId + "_STANDARD.wav"));
    }

    /** The header's names and score as they stand from left to right. */
    static String readsLeftToRight(Activity detail) throws InterruptedException {
        // Arrays.asList gives a fixed-size list, but sort only sets elements, so it can be
        // reordered in place. The list order is away, score, home; the sort then replaces it with
        // the left-to-right layout order.
        List<TextView> row = Arrays.asList(detail.findViewById(R.id.txt_item_away),
                detail.findViewById(R.id.txt_score_time), detail.findViewById(R.id.txt_item_home));
        // Only the away name is waited on, since the three views are expected to be filled
        // together.
        Screens.until("the header filled", () -> row.get(0).getText().length() > 0);
        // Lets layout finish so getLocationInWindow returns real positions. List.sort is stable,
        // so views that all report x = 0 would keep their id order and hide a mirrored layout.
        Screens.idle();
        row.sort(Comparator.comparingInt(view -> {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            return at[0];
        }));
        return row.stream().map(view -> view.getText().toString()).collect(Collectors.joining(" | "));
    }

    @Test
    public void liveMatchFromTheHallPlaysItsStreamsAndHandsItsStateBack() throws Exception {
        Player.network(true);
        MainActivity main = Player.startMain();
        View root = main.getWindow().getDecorView();
        // The hall is matched by the visible team name rather than by a row index.
        Screens.until("the live hall lists the playing match", () -> Screens.find(root, TextView.class,
                text -> text.isShown() && "切尔西".contentEquals(text.getText())) != null);
        View row = (View) Screens.find(root, TextView.class, text -> "切尔西".contentEquals(text.getText())).getParent();
        // Climbs from the name's text view to the first ancestor with a click listener, which is
        // the row that opens the detail.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Picks up the detail activity that the row click started from main.
        RaseDetailActivity detail = Screens.open(main, RaseDetailActivity.class);

        // The live match plays its first stream, live1003a, before any stream is chosen.
        plays(detail, "live1003a");
        View header = detail.getWindow().getDecorView();
        assertEquals("切尔西 | 1  -  0 | 利物浦", readsLeftToRight(detail));
        GridView streams = header.findViewById(R.id.grid_match_liveids);
        assertEquals(2, streams.getCount());
        // A live match has two streams in the grid and no record tab.
        assertEquals(View.GONE, header.findViewById(R.id.txt_video_stream_record).getVisibility());
        ListView news = detail.findViewById(R.id.list_recommend_video);
        Screens.until("the match's news under the header", () -> news.getCount() == 2);
        // Position 1 and id 1 select the second stream, so playback must switch to live1003b.
        streams.performItemClick(streams.getChildAt(1), 1, 1);
        plays(detail, "live1003b");
        Screens.idle();
        Screens.screenshot(header, new File("target/rase_detail_live.png"));

        detail.finish();
        // The defaults are chosen so that a missing extra fails: 0 for the id, -1 for each score,
        // and true for the subscription flag. Only values the activity actually put can pass.
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1003L, result.getLongExtra("extra_request_match_id", 0));
        assertEquals(MatchDetails.MatchDetailsType.PLAYING, result.getSerializableExtra("extra_request_match_status"));
        assertEquals(1, result.getIntExtra("extra_request_home_score", -1));
        assertEquals(0, result.getIntExtra("extra_request_away_score", -1));
        assertFalse(result.getBooleanExtra("extra_request_subscrip_status", true));
    }

    @Test
    public void finishedMatchFromAReminderPlaysHighlightsAndRecordAndReturnsToTheLauncher() throws Exception {
        Player.network(true);
        MainActivity main = Player.startMain();
        // The reminder intent adds toLauncher and from = "rss". The activity is built directly
        // rather than started by a click in main.
        Intent reminder = new Intent(main, RaseDetailActivity.class).putExtra("extra_match_id", 1001L)
                .putExtra("toLauncher", true).putExtra("from", "rss");
        RaseDetailActivity detail = Robolectric.buildActivity(RaseDetailActivity.class, reminder).setup().get();

        plays(detail, "vid1001");
        assertEquals("阿森纳 | 2  -  1 | 切尔西", readsLeftToRight(detail));
        View record = detail.findViewById(R.id.txt_video_stream_record);
        // A finished match opens on the highlights tab (collection) and plays vid1001. Choosing
        // record then switches playback to rec1001.
        assertTrue(detail.findViewById(R.id.txt_video_stream_collection).isSelected());
        record.performClick();
        plays(detail, "rec1001");
        assertTrue(record.isSelected());
        // No message 1001 is queued, so a finished match's status is not re-polled.
        assertFalse("a finished match is not polled", ReflectionHelpers.<Handler>getField(detail, "mHandler").hasMessages(1001));

        detail.findViewById(R.id.img_left_btn).performClick();
        // Because the reminder set toLauncher, the back button starts LauncherActivity, yet the
        // result still carries the FINISHED status.
        assertEquals(LauncherActivity.class.getName(), Screens.started(detail, LauncherActivity.class).getComponent().getClassName());
        assertEquals(MatchDetails.MatchDetailsType.FINISHED,
                shadowOf(detail).getResultIntent().getSerializableExtra("extra_request_match_status"));
    }

    @Test
    public void theRecordChosenWhileTheHighlightsArePausedPlays() throws Exception {
        Player.network(true);
        MainActivity main = Player.startMain();
        RaseDetailActivity detail = Robolectric.buildActivity(RaseDetailActivity.class,
                new Intent(main, RaseDetailActivity.class).putExtra("extra_match_id", 1001L)).setup().get();
        plays(detail, "vid1001");
        // ctrl_play pauses the playing highlights. The record chosen after the pause must still
        // start and reach PLAYING.
        detail.findViewById(R.id.ctrl_play).performClick();
        AirJordanVideoView video = detail.findViewById(R.id.video_player);
        assertEquals(MediaPlayerState.PAUSED, video.getCurrentPlayState());
        detail.findViewById(R.id.txt_video_stream_record).performClick();
        plays(detail, "rec1001");
    }

    @Test
    public void nbaHeaderPutsTheAwaySideAndItsScoreFirst() throws Exception {
        MainActivity main = Player.startMain();
        RaseDetailActivity detail = Robolectric.buildActivity(RaseDetailActivity.class,
                new Intent(main, RaseDetailActivity.class).putExtra("extra_match_id", 2001L)).setup().get();
        // For match 2001 the away side and its score come first: 勇士 98 on the left, 湖人 101 on the
        // right.
        assertEquals("勇士 | 98  -  101 | 湖人", readsLeftToRight(detail));
    }

    @Test
    public void unstartedMatchTakesASubscriptionAndPollsItsStatus() throws Exception {
        MainActivity main = Player.startMain();
        RaseDetailActivity detail = Robolectric.buildActivity(RaseDetailActivity.class,
                new Intent(main, RaseDetailActivity.class).putExtra("extra_match_id", 1004L)).setup().get();
        TextView badge = detail.findViewById(R.id.txt_rase_status);
        Screens.until("the subscribe badge", () -> badge.isShown() && "订阅".contentEquals(badge.getText()));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_video).getVisibility());

        detail.findViewById(R.id.img_rase_status).performClick();
        // After the click the badge text clears, which marks the subscription as taken.
        Screens.until("subscribed", () -> badge.getText().length() == 0);
        Handler poll = ReflectionHelpers.getField(detail, "mHandler");
        assertTrue(poll.hasMessages(1001));
        // Runs every message due within the next 60 seconds. A 1001 that is still pending
        // afterwards shows the poll re-posts itself rather than firing once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue("polled again a minute later", poll.hasMessages(1001));
        detail.finish();
        // The default is false, so only an explicit true from the activity passes.
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("extra_request_subscrip_status", false));
    }
}
