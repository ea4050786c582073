/*
 * Drives the news tab through the real main activity under Robolectric. newsTab starts the app,
 * switches to the news tab and polls until the page for menu 0 lists enough rows. page, list,
 * shown and rows then locate fragments and views for the assertions. Each NewsListFragment is
 * matched by the "extra_tag" long in its arguments, so menus 0 and 101 resolve to their own pages.
 * Every count is read only after a Screens.until wait, because pages load their rows after the tab
 * switch.
 */
package com.letv.watchball.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.common.ui.Player;
import com.letv.watchball.common.ui.SubTabDetailActivity;
import com.ralreren.commonlib.banner.BannerView;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.commonlib.widgets.footloadinglistview.PullToRefreshBase;
import com.ralreren.component.sportsservice.model.AppMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The news tab from the app's start: menus over the pager, the banner, the channels, refresh and paging. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class NewsTabTest {

    /** The main screen on its news tab, once the shown list has the rows. */
    static MainActivity newsTab(int rows) throws Exception {
        // Player.startMain brings up the main screen, and the idle call runs its queued start-up
        // work before the tab is switched.
        MainActivity main = Player.startMain();
        Screens.idle();
        main.switchPage(MainActivity.TAB_NEWS);
        // The page can be absent until its fragment is attached, so the null check must come
        // before rows is asked for a count.
        Screens.until("the recommended news", () -> list(main, 0) != null && rows(list(main, 0)) >= rows);
        return main;
    }

    /** The page of the news menu (0: the recommended news). */
    static NewsListFragment page(MainActivity main, long menu) {
        // Scans every fragment the support manager holds and yields null when none carries the
        // menu's tag; list and the polling waits rely on that null.
        return (NewsListFragment) main.getSupportFragmentManager().getFragments().stream().filter(page ->
                page instanceof NewsListFragment && page.getArguments().getLong("extra_tag") == menu).findFirst().orElse(null);
    }

    static FootLoadingListView list(MainActivity main, long menu) {
        // Returning null instead of throwing lets a Screens.until condition keep waiting while the
        // page is still being created.
        return page(main, menu) == null ? null : page(main, menu).getView().findViewById(R.id.pull_refresh_list);
    }

    /** The view of the id on the news tab (the matches tab has the same ids). */
    static View shown(View root, int id) {
        // Requiring isShown picks the visible copy of the id, since a view hidden by any ancestor
        // (such as one on another tab) is skipped.
        return Screens.find(root, View.class, view -> view.getId() == id && view.isShown());
    }

    static int rows(FootLoadingListView list) {
        // Counts data rows only: an adapter of 7 items with one header and one footer gives 7 - 1
        // - 1 = 5.
        ListView rows = list.getRefreshableView();
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void recommendedNewsUnderTheTurningHeadlineBanner() throws Exception {
        // Waits for at least three rows, so the exact count of 3 asserted below cannot be read
        // from a half-filled list.
        MainActivity main = newsTab(3);
        View root = main.getWindow().getDecorView();
        LinearLayout menus = (LinearLayout) shown(root, R.id.mRadioGroup_content);
        assertEquals(3, menus.getChildCount());
        assertTrue(((TextView) menus.getChildAt(0)).getText().toString().contains("推荐新闻"));
        assertEquals(3, rows(list(main, 0)));

        // Polls until a shown banner reports currentPosition 1, which means it has moved off its
        // first page by itself.
        Screens.until("the banner turns its page", () -> Screens.find(root, BannerView.class,
                banner -> banner.isShown() && banner.currentPosition == 1) != null);
        Screens.screenshot(root, new File("target/news.png"));
        // A click on the shown banner's flip image should start NewsDetailActivity for news 506;
        // the default of 0 tells a missing extra apart.
        Screens.find(root, BannerView.class, View::isShown).findViewById(R.id.actionFlipImageLayout).performClick();
        Intent opened = Screens.started(main, NewsDetailActivity.class);
        assertEquals(506L, opened.getLongExtra(NewsDetailActivity.EXTRA_NEWS_ID, 0));
    }

    @Test
    public void channelPickerOpensAChannelThatRefreshesAndPages() throws Exception {
        // One row is enough here, because the test works on the channel page for menu 101 rather
        // than on the recommended page.
        MainActivity main = newsTab(1);
        View root = main.getWindow().getDecorView();
        // The "more columns" button opens the channel picker, which lists three channels.
        shown(root, R.id.layout_more_columns).performClick();
        SubTabDetailActivity picker = Screens.open(main, SubTabDetailActivity.class);
        GridView channels = picker.findViewById(R.id.grid_sub_tab);
        assertEquals(3, channels.getCount());
        // Picks the channel at position 1 (id 1), which makes the picker set its result.
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        // Robolectric does not route results back by itself, so the picker's result code and
        // intent are handed to the main activity with the intent it started for a result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both the pager and the menu strip must move to the picked index; the menu view for index
        // 1 has view id 1.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.viewpager_news)).getCurrentItem());
        assertTrue(shown(root, R.id.mRadioGroup_content).findViewById(1).isSelected());

        Screens.until("the channel's news", () -> list(main, 101) != null && rows(list(main, 101)) == 5);
        FootLoadingListView list = list(main, 101);
        // Cuts the page size to 2 through reflection, so the channel's five items come in pages of
        // 2, 2 and 1.
        ReflectionHelpers.setField(page(main, 101), "mPagerSize", 2);
        // Takes the refresh listener registered on the list so refreshes can be triggered
        // directly, without touch gestures.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener");
        pull.onPullDownToRefresh(list);
        // A pull-down refresh reloads from the first page, so the 5 rows drop to 2.
        Screens.until("a refresh starts again at the first page", () -> rows(list) == 2);
        pull.onPullUpToRefresh(list);
        // Each pull-up appends the next page: 2 + 2 = 4 rows.
        Screens.until("the next page is added", () -> rows(list) == 4);
        pull.onPullUpToRefresh(list);
        // The third page holds the last item: 4 + 1 = 5 rows.
        Screens.until("the last page is added", () -> rows(list) == 5);
        pull.onPullUpToRefresh(list);
        // A pull-up with no pages left removes the loading footer and leaves the rows as they
        // were.
        Screens.until("no more pages offered", () -> list.getRefreshableView().getFooterViewsCount() == 0);
        assertEquals(5, rows(list));
    }

    @Test
    public void aMenuWithoutANameLeavesTheOthersOnTheStrip() throws Exception {
        MainActivity main = newsTab(3);
        View root = main.getWindow().getDecorView();
        // Inserts a nameless menu into the shared static list at index 1, and the broadcast asks
        // the tab to rebuild its strip from that list.
        AppMenuConfig.mAppNewsSubTabs.add(1, new AppMenuItem());
        main.sendBroadcast(new Intent("intent_update_news_tab"));
        Screens.idle();
        LinearLayout menus = (LinearLayout) shown(root, R.id.mRadioGroup_content);
        // The strip keeps three children and the label that was third stays third, so skipping the
        // nameless entry shifts none of the others.
        assertEquals(3, menus.getChildCount());
        assertTrue(((TextView) menus.getChildAt(2)).getText().toString().contains("篮球"));
    }
}
