/*
 * Tests BannerView's paging and tap reporting in a host activity. The images for the three
 * entities are written ahead of time to the files ImageLoadTask reads from, so no network is
 * needed. Each test dispatches a synthetic touch sequence, idles the main looper for one second,
 * and then reads the ViewHolder tags of FlipImageLayout's three children. Child 1 holds
 * currentPosition and children 0 and 2 hold its neighbours, wrapping at the ends. Taps are seen
 * through the clicked field, which the banner's click listener sets.
 */
package com.ralreren.commonlib.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralreren.commonlib.R;
import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.commonlib.image.ImageLoadTask;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtilTest;
import com.tencent.stat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerViewTest {

    private BannerView banner;
    private final Vector<BannerEntity> entities = new Vector<BannerEntity>();
    /**
     * Null until the banner reports a tap.
     */
    private BannerEntity clicked;

    @Before
    public void setUp() throws Exception {
        // The screen that hosts the banner; the images are already in the loader's cache.
        ORAnalyticUtilTest.ScreenActivity screen = Robolectric.buildActivity(ORAnalyticUtilTest.ScreenActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            BannerEntity entity = new BannerEntity();
            entity.imgurl = "http://img.example/headline" + i + ".png";
            entity.title = "headline " + i;
            ImageLoadTask task = new ImageLoadTask();
            // A task with the same URL yields the same cache path the banner's loader will read,
            // so each 32×14 PNG is already in place.
            task.imageUrl = entity.imgurl;
            FileOutputStream out = new FileOutputStream(task.getFilePath());
            Bitmap.createBitmap(32, 14, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            entities.add(entity);
        }
        FrameLayout container = new FrameLayout(screen);
        banner = new BannerView(screen);
        // The banner is 140 pixels high, so touches at y = 70 land in its middle.
        container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140));
        screen.setContentView(container);
        banner.setContent(container, entities, false);
        banner.setOnActionClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(BannerEntity entity) {
                clicked = entity;
            }
        }, null, null, 0, 0, 0, null);
        // Lets the banner lay out and bind its pages before any test touches it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The first x is ACTION_DOWN, the last is ACTION_UP and any in between are ACTION_MOVE, 20 ms
     * apart at y = 70. touch(250, 200, 60, 40) drags 210 px to the left. Two equal xs make a tap.
     */
    private void touch(float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The arguments are downTime, eventTime, action, x, y and metaState 0.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, xs[i], 70, 0);
            banner.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    private int shownPosition(int child) {
        FlipImageLayout flip = banner.findViewById(R.id.actionFlipImageLayout);
        return ((BannerView.ViewHolder) flip.getChildAt(child).getTag()).position;
    }

    @Test
    public void swipeTurnsThePageAndATapReportsTheShownHeadline() {
        assertEquals(3, ((LinearLayout) banner.findViewById(R.id.showImageLayout)).getChildCount());
        // At the start, page 0 is in child 1. Its left neighbour wraps round to page 2 and its
        // right neighbour is page 1.
        assertEquals(2, shownPosition(0));
        assertEquals(0, shownPosition(1));
        assertEquals(1, shownPosition(2));

        touch(250, 200, 60, 40); // swipe to the left
        assertEquals(1, banner.currentPosition);
        assertEquals(0, shownPosition(0));
        assertEquals(1, shownPosition(1));
        assertEquals(2, shownPosition(2));
        // A swipe by hand records the event app.banner_manual with StatService.
        assertEquals("app.banner_manual", StatService.records.get(StatService.records.size() - 1).name);

        touch(150, 150);
        // A tap reports the entity now on show, position 1, not the first one.
        assertSame(entities.get(1), clicked);

        touch(40, 100, 260, 280); // and back to the right
        assertEquals(0, banner.currentPosition);
        // Swiping right returns to page 0, whose left neighbour wraps back to 2.
        assertEquals(2, shownPosition(0));
    }

    @Test
    public void aBannerWithoutATitleShowsNoneAfterOneWithATitle() {
        // The entity is changed in place after setContent. The swipe rebinds child 2 to position
        // 2, whose title view must then be hidden rather than keep an earlier page's title.
        entities.get(2).title = null;
        touch(250, 200, 60, 40); // swipe to the left
        assertEquals(2, shownPosition(2));
        FlipImageLayout flip = banner.findViewById(R.id.actionFlipImageLayout);
        assertEquals(View.GONE, ((BannerView.ViewHolder) flip.getChildAt(2).getTag()).titleView.getVisibility());
    }
}
