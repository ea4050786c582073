package com.letv.watchball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.ralreren.backend.SportsBackend;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The app's start as a phone runs it: ClientApplication, then the launcher's splash, which hands
 * over to MainActivity, against the backend stand-in. It is also the README's start command: it
 * writes what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithTheLiveHallFilled() throws Exception {
        SportsBackend.start();
        Screens.warmUpGraphics();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DELAY));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(MainActivity.TAB_LIVE, tabs.getCurrentTabTag());

        View root = main.getWindow().getDecorView();
        Screens.until("the live hall shows the stand-in's matches", () -> Screens.find(root,
                FootLoadingListView.class, list -> list.isShown() && hasRows(list.getRefreshableView())) != null);
        Screens.idle();
        Screens.screenshot(root, new File("target/start.png"));
    }

    private static boolean hasRows(ListView list) {
        return list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
    }
}
