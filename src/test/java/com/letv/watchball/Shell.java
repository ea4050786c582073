package com.letv.watchball;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.ralreren.backend.SportsBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the tests of login, comments, sharing, settings, update and push share: the app's start. */
public final class Shell {

    private Shell() {
    }

    /** The launcher's splash, then the main screen it opens, against the backend stand-in. */
    public static MainActivity start() throws Exception {
        SportsBackend.start();
        Screens.warmUpGraphics();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DELAY));
        return open(launcher, MainActivity.class);
    }

    /** The main screen with the Me tab chosen. */
    public static MainActivity startOnMeTab() throws Exception {
        MainActivity main = start();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PERSONAL);
        Screens.idle();
        return main;
    }

    /**
     * Starts the activity of that type that was asked for, as the system would; what else was
     * started meanwhile (the update prompt the start opens when it likes) is passed over.
     */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started " + type.getSimpleName(), next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static void signIn(LoginActivity login, String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.input_user)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        click(login, R.id.btn_ok);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        Screens.idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
