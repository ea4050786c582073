/*
 * Static helpers shared by the screen tests: open the main screen on the personal tab, fill in and
 * submit the sign-in form, click a view by id, and read the latest toast. The tab switch and every
 * click end with Screens.idle before returning, so callers make their assertions only after that
 * call.
 */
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

    /**
     * Never instantiated; the class holds only static helpers.
     */
    private Shell() {
    }


    /** The main screen with the Me tab chosen. */
    public static MainActivity startOnMeTab() throws Exception {
        MainActivity main = Screens.start();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_PERSONAL);
        // Idles after switching tabs, so the caller sees the Me tab only after Screens.idle has
        // run.
        Screens.idle();
        return main;
    }

    public static void signIn(LoginActivity login, String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.input_user)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        // Submits through click, so the login's response has been idled before this returns.
        click(login, R.id.btn_ok);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        // A wrong id fails here as an assertion on the missing view, rather than as a
        // NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        Screens.idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
