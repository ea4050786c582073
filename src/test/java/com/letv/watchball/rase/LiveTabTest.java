package com.letv.watchball.rase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.common.ui.SubTabDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The Live tab: the menu strip over the pager of match lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class LiveTabTest {

    @Test
    public void tapSwipeAndTheMenuPickerMoveStripAndPagerTogether() throws Exception {
        MainActivity main = Matches.start();
        ViewGroup strip = Matches.strip(main);
        Screens.until("the stand-in's menus on the strip", () -> strip.getChildCount() == 3);
        assertEquals("直播大厅", ((android.widget.TextView) strip.getChildAt(0)).getText().toString().trim());
        assertEquals(3, Matches.pager(main).getAdapter().getCount());

        strip.getChildAt(1).performClick();
        Screens.idle();
        assertEquals(1, Matches.pager(main).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());

        Matches.pager(main).setCurrentItem(2);
        Screens.idle();
        assertTrue(strip.getChildAt(2).isSelected());
        assertTrue(!strip.getChildAt(1).isSelected());
        Screens.until("NBA's matches", () -> Matches.rows(Matches.list(main)) > 0
                && Matches.match(Matches.list(main), 0).getEventID() == 40);

        main.findViewById(R.id.layout_more_columns).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(SubTabDetailActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.intent.getIntExtra("extra_select_index", -1));
        Activity grid = Robolectric.buildActivity(SubTabDetailActivity.class, picker.intent).setup().get();
        android.widget.GridView cells = (android.widget.GridView) grid.findViewById(R.id.grid_sub_tab);
        assertEquals(3, cells.getAdapter().getCount());
        cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
        assertTrue(grid.isFinishing());
        shadow.receiveResult(picker.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Screens.idle();
        assertEquals(1, Matches.pager(main).getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/rase-live-tab.png"));
    }

    @Test
    public void menusThatArriveLateRebuildTheStrip() throws Exception {
        MainActivity main = Matches.startBeforeTheMenus();
        ViewGroup strip = Matches.strip(main);
        assertEquals(1, strip.getChildCount());

        AppMenuConfig.initRaseAppMenu();
        Screens.until("the late menus on the strip", () -> strip.getChildCount() == 3);
        assertEquals(3, Matches.pager(main).getAdapter().getCount());
        strip.getChildAt(2).performClick();
        Screens.until("NBA's matches on the third page", () -> Matches.rows(Matches.list(main)) > 0
                && Matches.match(Matches.list(main), 0).getEventID() == 40);
    }
}
