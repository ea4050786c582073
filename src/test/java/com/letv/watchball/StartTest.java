/*
 * A single end-to-end test of the app's start. The main screen must come up with three tabs and
 * the live tab chosen. The live hall's match list must get rows, and the screen is then written to
 * target/start.png.
 */
package com.letv.watchball;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabHost;

import com.letv.watchball.rase.Matches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start as a phone runs it (Screens.start): ClientApplication, then the launcher's
 * splash, which hands over to MainActivity, against the backend stand-in. It is also the README's
 * start command: it writes what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithTheLiveHallFilled() throws Exception {
        MainActivity main = Screens.start();
        TabHost tabs = main.findViewById(R.id.tabhost);
        // Adding or removing a tab breaks this count.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(MainActivity.TAB_LIVE, tabs.getCurrentTabTag());

        View root = main.getWindow().getDecorView();
        // The match list fills after the screen opens, so the test waits for at least one row; an
        // earlier screenshot would show an empty hall.
        Screens.until("the live hall shows the stand-in's matches", () -> Matches.rows(Matches.list(main)) > 0);
        // Idles once more after the rows appear, so that work they posted lands in the picture.
        Screens.idle();
        Screens.screenshot(root, new File("target/start.png"));
    }
}
