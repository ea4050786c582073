/*
 * Shared setup for the news, match detail and player tests. startMain installs a media provider so
 * that Robolectric's MediaPlayer treats every clip as one second long, then starts the app.
 * network switches the phone's active connection between Wi-Fi and mobile data.
 */
package com.letv.watchball.common.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.koushikdutta.ion.Ion;
import com.letv.watchball.LauncherActivity;
import com.letv.watchball.MainActivity;
import com.letv.watchball.Screens;
import com.ralreren.backend.SportsBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

import server.StreamServer;

/**
 * What the news, match detail and player tests share: the app's start against the stand-ins, the
 * phone's network, and Robolectric's MediaPlayer taking each clip served as one second of media.
 */
public final class Player {

    /**
     * Never instantiated; the class holds only static helpers.
     */
    private Player() {
    }

    /** Runs the launcher's splash and opens the main screen it hands over to. */
    public static MainActivity startMain() throws Exception {
        // The provider is set in ShadowMediaPlayer itself and ignores the source, so every player
        // the app creates afterwards gets the same clip info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // 1000 ms long with a 10 ms preparation delay; this is why the player's seek bar tops
            // out at 1000 and a seek to 600 stays in range.
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(1000, 10);
            // Reports MEDIA_INFO_VIDEO_RENDERING_START 1 ms into playback.
            clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return clip;
        });
        return Screens.start();
    }

    /** Puts the phone on Wi-Fi, or on mobile data. */
    public static void network(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, type, subtype 0, available and state; only the type
        // differs between Wi-Fi and mobile.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

}
