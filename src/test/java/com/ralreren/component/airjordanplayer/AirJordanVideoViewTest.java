/*
 * Plays programs through AirJordanVideoView with StreamServer serving stream metadata and
 * Robolectric's ShadowMediaPlayer decoding only URLs registered beforehand. setUp starts the
 * server and sets up analytics, the log path and CDE before the view is built, then records every
 * state change and error the view reports. tearDown stops CDE and clears the server. Tests call
 * load, then runUntil to pump the main looper while background work completes.
 */
package com.ralreren.component.airjordanplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaPlayerState;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaType;
import com.ralreren.component.airjordanplayer.data.ErrorInfo;
import com.ralreren.component.airjordanplayer.data.StreamQualityType;
import com.ralreren.component.airjordanplayer.utils.Log;
import com.ralreren.component.analytics.ORAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StreamServer;

/** The player against the stream server stand-in; Robolectric's MediaPlayer stands in for the decoder. */
@RunWith(RobolectricTestRunner.class)
public class AirJordanVideoViewTest {
    private final List<MediaPlayerState> states = new ArrayList<>();
    private final List<ErrorInfo> errors = new ArrayList<>();
    private Activity activity;
    private AirJordanVideoView view;
    /**
     * -1 until the view reports STREAM_RATE_CHANGING; after that it holds getDuration as read
     * inside that callback.
     */
    private int durationWhileChanging = -1;

    @Before
    public void setUp() throws Exception {
        StreamServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ORAnalytics.setupWithConfigurerAdapter(activity, null);
        Log.setLogFilePath(activity.getFilesDir().getAbsolutePath());
        AirJordanVideoView.startCDE(3002L, 6990L, activity.getApplicationContext());
        view = new AirJordanVideoView(activity);
        activity.setContentView(view);
        view.initData("7", "fan");
        view.setOnPlayStateChanged(new AirJordanVideoView.OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChanged(MediaPlayerState playerState) {
                states.add(playerState);
                if (playerState == MediaPlayerState.STREAM_RATE_CHANGING) {
                    durationWhileChanging = view.getDuration();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                errors.add(errorInfo);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AirJordanVideoView.stopCDE();
        StreamServer.clear();
    }

    /** Lets the stream request and the player's callbacks run until the view reaches the state or reports an error. */
    private void runUntil(MediaPlayerState state) throws InterruptedException {
        // At most 200 rounds of 100 ms of looper time plus a 20 ms real sleep, about 4 s of real
        // time. It returns silently on timeout, so callers must assert afterwards.
        for (int i = 0; i < 200 && !states.contains(state) && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void decodable(String url) {
        // A clip 1000 ms long with a 10 ms preparation delay, which reports rendering start 1 ms
        // into playback; ShadowMediaPlayer plays only data sources given such an entry.
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(1000, 10);
        clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), clip);
    }

    @Test
    public void programWithoutPlayableStreamReportsTheStreamServer() throws Exception {
        StreamServer.putVod("1002", "STANDARD", false);

        // The view reports exactly one NetInterface error, ERR_NO_SOURCE_URL, and runUntil stops
        // on it instead of waiting for PLAYING.
        view.load("1002", MediaType.VOD, "match");
        runUntil(MediaPlayerState.PLAYING);

        assertEquals(1, errors.size());
        assertEquals(ErrorInfo.Domain.NetInterface, errors.get(0).getDomain());
        assertEquals(ErrorInfo.ERR_NO_SOURCE_URL, errors.get(0).getWhat());
    }

    @Test
    public void durationStaysWhileTheQualityChanges() throws Exception {
        StreamServer.putVod("1003", "STANDARD", true);
        StreamServer.putVod("1003", "HIGH_DEFINITION", true);
        // Only the STANDARD URL is made decodable, as the one played first; its 1000 ms length is
        // the duration checked later.
        decodable("http://stream.example/media/1003_STANDARD.wav");
        view.load("1003", MediaType.VOD, "match");
        runUntil(MediaPlayerState.PLAYING);

        assertTrue(view.changeStreamQuality(StreamQualityType.HIGH_DEFINITION));

        // 1000 equals the clip length given in decodable, read while the quality was changing.
        assertEquals(1000, durationWhileChanging);
    }
}
