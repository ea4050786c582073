/*
 * Tests the video player inside NewsDetailActivity for news 502 of type 1. The activity is kept
 * behind an ActivityController, so the tests can pause, resume and rotate it. openVideoNews sets
 * the network, starts the app and fills the three fields; plays waits until the view is PLAYING a
 * URL ending in 2345678_ plus the quality name and .wav. The tests cover the control bar, seeking,
 * fullscreen, clarity switching, the mobile-data notice, resuming only on Wi-Fi, and which error
 * codes bring up the retry panel.
 */
package com.letv.watchball.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.news.NewsDetailActivity;
import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaPlayerState;
import com.ralreren.component.airjordanplayer.data.ErrorInfo;
import com.ralreren.component.airjordanplayer.data.StreamQualityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The player of a video news item (a push opens it by id and type), after the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class VideoPlayerActivityTest {
    // Kept so that lifecycle and configuration changes reach the same activity the assertions
    // read.
    private ActivityController<NewsDetailActivity> controller;
    private NewsDetailActivity player;
    private AirJordanVideoView video;

    private void openVideoNews(boolean wifi) throws Exception {
        Player.network(wifi);
        Player.startMain();
        // Uses the literal extra keys a push carries, with id 502 and type 1.
        controller = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailActivity.class).putExtra("extra_news_id", 502L).putExtra("extra_news_type", 1)).setup();
        player = controller.get();
        video = player.findViewById(R.id.video_player);
    }

    private void playVideoNews() throws Exception {
        // Wi-Fi, so that playback starts without the mobile-data notice.
        openVideoNews(true);
        plays(StreamQualityType.STANDARD);
    }

    private void plays(StreamQualityType quality) throws InterruptedException {
        // Checks the private mPlayUrl as well as the state, so a quality switch counts only once
        // the new stream plays; for STANDARD the URL must end in /2345678_STANDARD.wav.
        Screens.until("2345678 plays in " + quality, () -> video.getCurrentPlayState() == MediaPlayerState.PLAYING
                && ReflectionHelpers.<String>getField(video, "mPlayUrl").endsWith("/2345678_" + quality + ".wav"));
    }

    @Test
    public void controlBarSeekFullscreenAndClarity() throws Exception {
        playVideoNews();
        View controls = player.findViewById(R.id.layout_ctrl_pannel);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Advances the main looper by the hide delay, so the hide message runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoPlayerActivity.MSG_HIDE_CTRL_BAR_DELAY_TIME));
        assertEquals("hidden after five seconds", View.GONE, controls.getVisibility());
        // Tapping the video brings the bar back.
        video.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        SeekBar seek = player.findViewById(R.id.progressbar);
        // Matches the 1000 ms clip from Player.startMain.
        assertEquals(1000, seek.getMax());
        // Calls the listener directly with fromUser true, as a drag would; 600 of the 1000 maps to
        // the 600 ms the wait checks.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 600, true);
        Screens.until("seeks", () -> video.getCurrentPosition() >= 600);

        player.findViewById(R.id.ctrl_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // Requesting landscape does not rotate the screen here, so the test switches the
        // qualifiers and delivers the configuration change itself.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange(new Configuration(player.getResources().getConfiguration()));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, player.currentOrientation);
        // Landscape must also set FLAG_FULLSCREEN on the window.
        assertNotEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView clarity = player.findViewById(R.id.ctrl_sys_clarity);
        // The clarity label starts as the standard one, matching the STANDARD stream.
        assertEquals("标清", clarity.getText().toString());
        clarity.performClick();
        ListView qualities = player.findViewById(R.id.clarity_list);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ctrl_layout_clarity).getVisibility());
        // Three qualities with high definition first, so index 0 picks HIGH_DEFINITION below.
        assertEquals(3, qualities.getAdapter().getCount());
        assertEquals("高清", qualities.getAdapter().getItem(0));
        Screens.screenshot(player.getWindow().getDecorView(), new File("target/player_land.png")); // lays the list out
        // Choosing row 0 must restart on the HIGH_DEFINITION URL and relabel the clarity button.
        qualities.performItemClick(qualities.getChildAt(0), 0, 0);
        plays(StreamQualityType.HIGH_DEFINITION);
        assertEquals("高清", clarity.getText().toString());
    }

    @Test
    public void onMobileDataThePlayButtonStartsTheVideoAndThenPausesIt() throws Exception {
        openVideoNews(false);
        // On mobile data nothing starts, and the error container shows the notice.
        Screens.until("the mobile-data notice", () -> player.findViewById(R.id.error_info_container).isShown());
        View play = player.findViewById(R.id.ctrl_play);
        play.performClick();
        plays(StreamQualityType.STANDARD);
        // Still enabled after starting playback, so the same button now pauses.
        assertTrue("the button can pause", play.isEnabled());
        play.performClick();
        assertEquals(MediaPlayerState.PAUSED, video.getCurrentPlayState());
    }

    @Test
    public void aClarityChosenWhilePausedGoesOnFromThePausedPoint() throws Exception {
        playVideoNews();
        SeekBar seek = player.findViewById(R.id.progressbar);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 600, true);
        Screens.until("seeks", () -> video.getCurrentPosition() >= 600);
        View play = player.findViewById(R.id.ctrl_play);
        play.performClick();
        assertEquals(MediaPlayerState.PAUSED, video.getCurrentPlayState());
        ((ListView) player.findViewById(R.id.clarity_list)).performItemClick(null, 0, 0);
        Screens.idle();
        // Resuming after the switch must carry on from the paused 600 ms, not from zero.
        play.performClick();
        // Runs what the play click posted before reading the position.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("goes on from the paused point", video.getCurrentPosition() >= 600);
        plays(StreamQualityType.HIGH_DEFINITION);
    }

    @Test
    public void resumesOnWifiOnlyAndPausesWithANoticeOnMobileData() throws Exception {
        playVideoNews();
        // Sending the activity to the background pauses playback.
        controller.pause();
        assertEquals(MediaPlayerState.PAUSED, video.getCurrentPlayState());
        Player.network(false);
        // A resume while on mobile data must leave playback paused.
        controller.resume();
        Screens.idle();
        assertEquals("no autoplay on mobile data", MediaPlayerState.PAUSED, video.getCurrentPlayState());
        Player.network(true);
        // Back on Wi-Fi, a new pause and resume is what restarts playback here.
        controller.pause().resume();
        plays(StreamQualityType.STANDARD);

        Player.network(false);
        // Changing the shadow's network info sends no broadcast, so the test sends the action the
        // activity listens for.
        player.sendBroadcast(new Intent(VideoPlayerActivity.CONNECTIVITY_CHANGE_ACTION));
        Screens.idle();
        assertEquals(MediaPlayerState.PAUSED, video.getCurrentPlayState());
        assertTrue(player.findViewById(R.id.error_info_container).isShown());
        assertEquals(player.getString(R.string.player_tips_wifi),
                ((TextView) player.findViewById(R.id.txt_player_tips)).getText().toString());
        // Tapping the notice icon plays again, even though the phone is still on mobile data.
        player.findViewById(R.id.img_player_tips).performClick();
        plays(StreamQualityType.STANDARD);
    }

    @Test
    public void errorCodesThatShowTheRetryPanelAndTheRetry() throws Exception {
        playVideoNews();
        // Reads the state listener from the view's private field, so errors can be fed in directly
        // without a failing stream.
        AirJordanVideoView.OnPlayerStateChangedListener listener = ReflectionHelpers.getField(video, "mOnPlayerStateChangedListener");
        View panel = player.findViewById(R.id.error_info_container);
        // Pairs of first and second error code that must show the retry panel.
        int[][] retried = {{-1, 0}, {1, 0}, {2, 0}, {3, 0}, {4, 0}, {5, 0}};
        // Pairs that must leave the panel hidden; 4 with a second code of 1 is ignored, while 4
        // with 0 is retried.
        int[][] ignored = {{4, 1}, {6, 0}, {7, 0}, {100, 0}};
        // The ignored codes run first, while normal playback still keeps the panel hidden.
        for (int[] code : ignored) {
            listener.onError(new ErrorInfo(ErrorInfo.Domain.CorePlayer, code[0], code[1], "", ""));
            assertEquals(code[0] + "/" + code[1], View.GONE, panel.getVisibility());
        }
        for (int[] code : retried) {
            // Hides the panel again, so each code has to show it on its own.
            panel.setVisibility(View.GONE);
            listener.onError(new ErrorInfo(ErrorInfo.Domain.CorePlayer, code[0], code[1], "", ""));
            assertEquals(code[0] + "/" + code[1], View.VISIBLE, panel.getVisibility());
        }
        assertEquals(player.getString(R.string.player_tips_retry),
                ((TextView) player.findViewById(R.id.txt_player_tips)).getText().toString());
        // Pauses, so the retry has to bring the video back to PLAYING.
        video.pause();
        player.findViewById(R.id.img_player_tips).performClick();
        // Retry hides the panel, then the standard stream must play again.
        assertEquals(View.GONE, panel.getVisibility());
        plays(StreamQualityType.STANDARD);
    }
}
