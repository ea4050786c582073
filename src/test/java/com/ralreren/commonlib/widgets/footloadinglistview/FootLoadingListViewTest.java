/*
 * Checks FootLoadingListView's pull-down refresh and end-of-list loading through synthetic touches
 * and selections in a Robolectric activity, counting the OnRefreshListener2 callbacks in
 * pulledDown and pulledUp. setUp fills the list with 50 rows and idles the main looper for a
 * second, so layout and posted work finish before a test acts. Every counter assertion depends on
 * that idle step and the one in scrollToEnd.
 */
package com.ralreren.commonlib.widgets.footloadinglistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.commonlib.R;
import com.ralreren.commonlib.app.BaseApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FootLoadingListViewTest {

    private FootLoadingListView list;
    private ArrayAdapter<String> adapter;
    private int pulledDown, pulledUp;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new FootLoadingListView(activity);
        activity.setContentView(list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledUp++;
            }
        });
        // 50 rows are enough that the first screen doesn't reach the end, which the first test
        // checks before any scroll.
        String[] rows = new String[50];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        // Y rises from 20 to 400 over four events 20 ms apart (down, two moves, up): a downward
        // drag of 380 pixels at x 100.
        float[] ys = {20, 60, 200, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private void scrollToEnd() {
        ListView view = list.getRefreshableView();
        view.setSelection(view.getCount() - 2); // the last row; the footer isn't selectable
        // Idling after the selection lets the list lay out at its new position before the counters
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullDownRefreshesAndTheEndLoadsMore() {
        assertEquals(0, pulledUp); // the first screen of rows doesn't reach the end
        pullDown();
        assertEquals(1, pulledDown);
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        scrollToEnd();
        assertEquals(1, pulledUp);

        // a failed load offers a retry on the footer
        list.setOnLoadMoreComplete();
        ListView view = list.getRefreshableView();
        // The footer is taken as the last child on screen, which holds only while the list stays
        // scrolled to its end.
        View footer = view.getChildAt(view.getChildCount() - 1);
        TextView text = footer.findViewById(R.id.progressTextView);
        assertEquals(list.getContext().getString(R.string.loadMessageFailedAndRetry), text.getText().toString());
        // Clicking the footer after a failure starts another load: pulledUp goes from 1 to 2 and
        // the text switches to the loading message.
        footer.performClick();
        assertEquals(2, pulledUp);
        assertEquals(list.getContext().getString(R.string.loadingMessage), text.getText().toString());
    }

    @Test
    public void noMoreUntilANewAdapterAndNoPullDownAwayFromTheTop() {
        // With nothing more to add, reaching the end doesn't call onPullUpToRefresh.
        list.setCanAddMore(false);
        scrollToEnd();
        assertEquals(0, pulledUp);
        pullDown(); // the list no longer shows its top
        assertEquals(0, pulledDown);

        // Setting the adapter again makes loading at the end possible again, so the same scroll
        // now counts one pull-up.
        list.setAdapter(adapter); // a first page loaded again
        scrollToEnd();
        assertEquals(1, pulledUp);
    }
}
