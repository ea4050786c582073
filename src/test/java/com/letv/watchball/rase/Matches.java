/*
 * Shared helpers for the match tests. start and startBeforeTheMenus bring up MainActivity and wait
 * until the live hall's list has rows. The other methods find the menu strip, the match pager, the
 * current page's view and its shown FootLoadingListView, and read rows, matches and texts from
 * that list's adapter. Row numbers passed in count data rows only, and the helpers add the header
 * count before they reach the adapter. pullDown and loadMore imitate the user's refresh gestures.
 */
package com.letv.watchball.rase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.watchball.LauncherActivity;
import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.AppMenuConfig;
import com.ralreren.backend.SportsBackend;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.component.sportsservice.model.MatchDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the match tests share: the app's start against the stand-in, and the list gestures. */
public final class Matches {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private Matches() {
    }

    /** The launcher's splash, then the main screen it opens, once the live hall shows its rows. */
    public static MainActivity start() throws Exception {
        MainActivity main = Screens.start();
        // rows returns 0 when the page, list or adapter is still missing, so the wait can begin
        // before the fragments exist.
        Screens.until("the live hall shows its matches", () -> rows(list(main)) > 0);
        return main;
    }

    /** The main screen opened before the menus came; initRaseAppMenu then brings them. */
    public static MainActivity startBeforeTheMenus() throws Exception {
        // A first main screen is fully started and then finished, after which the static menu list
        // is reset to only the default item, so the fresh MainActivity built next begins with a
        // single menu.
        start().finish();
        Screens.idle();
        // AppMenuConfig's menu list is static and outlives the finished activity, so it must be
        // cleared before the default is added back.
        AppMenuConfig.mAppRaseSubTabs.clear();
        AppMenuConfig.addDefaultRaseAppItem();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until("the live hall shows its matches", () -> rows(list(main)) > 0);
        return main;
    }

    public static ViewGroup strip(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.mRadioGroup_content);
    }

    public static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager_rase);
    }

    /** The pager's current page. */
    public static View page(FragmentActivity activity) {
        // Uses the tag FragmentPagerAdapter gives its fragments, "android:switcher:<pager
        // id>:<item id>", with the current position standing in for the item id.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager_rase + ":" + pager(activity).getCurrentItem());
        return page == null ? null : page.getView();
    }

    /** The match list on show on the current page. */
    public static FootLoadingListView list(FragmentActivity activity) {
        View page = page(activity);
        // A page can hold more than one list (the tests switch between upcoming and finished
        // ones), so only the list on show is taken.
        return page == null ? null : Screens.find(page, FootLoadingListView.class, View::isShown);
    }

    public static int rows(FootLoadingListView list) {
        ListView view = list == null ? null : list.getRefreshableView();
        // Gives 0 for a missing list or adapter; otherwise, for example, 22 items with one header
        // and one footer count as 20 rows.
        return view == null || view.getAdapter() == null ? 0
                : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    public static MatchDetails match(FootLoadingListView list, int row) {
        ListView view = list.getRefreshableView();
        // Row 0 is the first match after the header views.
        return (MatchDetails) view.getAdapter().getItem(row + view.getHeaderViewsCount());
    }

    /** The row as the adapter binds it. */
    public static View row(FootLoadingListView list, int row) {
        ListView view = list.getRefreshableView();
        // Binds a new view with no convertView, so it shows the adapter's current data but is not
        // the child laid out on screen.
        return view.getAdapter().getView(row + view.getHeaderViewsCount(), null, view);
    }

    public static int rowOf(FootLoadingListView list, long matchId) {
        // Scans the rows in order and fails the test with the match id when none matches.
        for (int i = 0; i < rows(list); i++) {
            if (match(list, i).getId() == matchId) {
                return i;
            }
        }
        throw new AssertionError("no row for match " + matchId);
    }

    public static String text(View root, int id) {
        // Trimmed, so whitespace around the bound text does not affect comparisons.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** A finger drawn down the list from its top, then lifted. */
    public static void pullDown(FootLoadingListView list) {
        // Touches down near the top (y 10), moves down from y 60 to y 460 in steps of 50 (nine
        // moves), then lifts at y 460. Event times run from t to t + 500 ms, so the gesture reads
        // as a steady 450 px drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    /** A tap on the list's "more" footer. */
    public static void loadMore(FootLoadingListView list) {
        ListView view = list.getRefreshableView();
        // Treats the adapter's last position as the footer, binds it fresh and clicks it.
        view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).performClick();
    }
}
