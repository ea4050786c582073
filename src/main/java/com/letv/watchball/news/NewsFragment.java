/*
 * Shows the news section as a row of text tabs above a ViewPager, with one NewsListFragment page
 * for each usable item in AppMenuConfig.mAppNewsSubTabs. onCreate builds the menu items and pages;
 * onActivityCreated then registers the update receiver, binds the views and builds the tab strip.
 * A tab click moves the pager, and each page selection calls selectTab, which scrolls the strip
 * and marks one tab as selected. An "intent_update_news_tab" broadcast rebuilds the pages and tabs
 * in place. The "more" button opens SubTabDetailActivity, and the index it returns selects a tab.
 */
package com.letv.watchball.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.commonlib.widgets.ColumnHorizontalScrollView;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.letv.watchball.ClientApplication;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.common.ui.FragmentAdpater;
import com.letv.watchball.common.ui.SubTabDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements OnClickListener {
    public static final String LOG_TAG = "News";
    /**
     * Keys of the argument Bundle given to each NewsListFragment. EXTRA_TAG holds the menu item's
     * id as a long, and EXTRA_MENU_INDEX holds its position in the pager.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_MENU_INDEX = "extra_menu_index";
    public static final String EXTRA_TAG = "extra_tag";

    /**
     * This same list object is handed to FragmentAdpater in initViews. initData clears and refills
     * it rather than replacing it, so the adapter sees the new pages after notifyDataSetChanged.
     */
    private List<Fragment> mNewsList = new ArrayList<Fragment>();
    private List<AppMenuItem> mMenuItems = new ArrayList<AppMenuItem>();

    /**
     * Position of the selected tab. selectTab writes it, initTabColumn uses it to mark the
     * selected TextView, and it is sent to SubTabDetailActivity as "extra_select_index".
     */
    private int columnSelectIndex = 0;

    private int mScreenWidth = 0;
    private LinearLayout mLayoutMoreColumns;
    private LinearLayout mRadioGroupContent;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public ImageView mImgShadeLeft;
    public ImageView mImgShadeRight;
    private RelativeLayout mRelalayoutcolumn;
    private ImageView mImgMoreColumns;
    private ViewPager mViewPager;
    private FragmentAdpater mMyPagerAdapter;
    // 每个按钮的宽度
    private int mItemWidth = 0;
    private BaseActivity mActivity;
    /**
     * Matched in onActivityResult, so only the result of the activity started in onClick moves the
     * pager.
     */
    public final static int REQUEST_CODE_SHOW_SUB_TAB = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment_news, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity must be set before receiverNewsUpdate, which registers the receiver on it.
        mActivity = (BaseActivity) getActivity();
        mScreenWidth = ClientApplication.getWidth();
        // For example, a screen 1080 pixels wide gives 1080 / 7 = 154 by integer division.
        mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7

        // 注册广播
        receiverNewsUpdate();

        initViews();
        initTabColumn();
    }

    private void initData() {
        if (mNewsList != null)
            mNewsList.clear();
        if (mMenuItems != null) {
            mMenuItems.clear();
        }
        // With no configured sub-tabs, both lists stay empty, so the pager has no pages and the
        // strip has no tabs.
        if (AppMenuConfig.mAppNewsSubTabs == null || AppMenuConfig.mAppNewsSubTabs.size() == 0) {
            return;
        }
        for (int i = 0; i < AppMenuConfig.mAppNewsSubTabs.size(); i++) {
            AppMenuItem data = AppMenuConfig.mAppNewsSubTabs.get(i);
            // The id is passed to putLong, so a null id must be filtered out here. Dropped items
            // are also removed from the shared config list, so they are gone for any later reader.
            if (data.getName() == null || data.getId() == null) {
                AppMenuConfig.mAppNewsSubTabs.remove(data);
                // A tab with no name or id is dropped, and the loop goes on with the tab that now
                // sits at the same index.
                i--;
                continue;
            }
            mMenuItems.add(data);
            Fragment newsListFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(EXTRA_TAG, data.getId());
            // Because dropped items are removed and i steps back, i equals this item's index in
            // mMenuItems and its page position in mNewsList.
            bundle.putInt(EXTRA_MENU_INDEX, i);
            bundle.putString(EXTRA_NAME, data.getName());
            newsListFragment.setArguments(bundle);
            mNewsList.add(newsListFragment);
        }
    }

    /**
     * 栏目更新的广播接收
     */
    private BroadcastReceiver mNewsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must equal the one added to the filter in receiverNewsUpdate.
            if (intent == null || !"intent_update_news_tab".equals(intent.getAction())) {
                return;
            }
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-null scroll view means initViews has run, so mMyPagerAdapter and
                    // mRadioGroupContent exist before the rebuild uses them.
                    if (mColumnHorizontalScrollView != null) {
                        // The order matters: the lists are refilled first, the adapter is then
                        // told its data changed, and only then are the tabs rebuilt from the new
                        // mMenuItems.
                        initData();
                        mMyPagerAdapter.notifyDataSetChanged();
                        initTabColumn();
                        mColumnHorizontalScrollView.invalidate();
                    }
                }
            });
        }
    };

    private void receiverNewsUpdate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_update_news_tab");
        mActivity.registerReceiver(mNewsUpdateReceiver, intentFilter);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) getView().findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroupContent = (LinearLayout) getView().findViewById(R.id.mRadioGroup_content);
        mLayoutMoreColumns = (LinearLayout) getView().findViewById(R.id.layout_more_columns);
        mRelalayoutcolumn = (RelativeLayout) getView().findViewById(R.id.rl_column);
        mImgMoreColumns = (ImageView) getView().findViewById(R.id.img_more_columns);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_news);
        mMyPagerAdapter = new FragmentAdpater(getFragmentManager(), mNewsList, this);
        mViewPager.setAdapter(mMyPagerAdapter);
        mViewPager.setOnPageChangeListener(pageListener);
        mLayoutMoreColumns.setOnClickListener(this);
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clears the old tabs so a rebuild after a broadcast does not add a second set.
        mRadioGroupContent.removeAllViews();
        int count = mMenuItems.size();
        mColumnHorizontalScrollView.setParam(mActivity, ClientApplication.getWidth(), mRadioGroupContent, mImgShadeLeft, mImgShadeRight,
                mLayoutMoreColumns, mRelalayoutcolumn);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = 8;
            params.rightMargin = 8;
            params.gravity = Gravity.CENTER_VERTICAL;
            TextView columnTextView = new TextView(mActivity);
            columnTextView.setTextAppearance(mActivity, R.style.top_category_scroll_view_item_text);
            // Each tab's view id is its position. The tabs use their own click listener, not the
            // fragment's onClick.
            columnTextView.setId(i);
            columnTextView.setPadding(5, 5, 5, 5);
            columnTextView.setGravity(Gravity.CENTER_VERTICAL);
            columnTextView.setText("  " + mMenuItems.get(i).getName() + "  ");
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The clicked view is found by identity. Its index becomes the pager page, and
                    // onPageSelected then runs selectTab to scroll the strip.
                    for (int i = 0; i < mRadioGroupContent.getChildCount(); i++) {
                        View localView = mRadioGroupContent.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroupContent.addView(columnTextView, i, params);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        // The guard only covers the scroll step. The selection loop below still runs for any
        // position.
        if ((mRadioGroupContent != null && mLayoutMoreColumns != null) && (mRadioGroupContent.getChildCount() > tab_postion)) {
            View itemView = mRadioGroupContent.getChildAt(tab_postion);
            View firstItemtView = mRadioGroupContent.getChildAt(0);
            int singleLeft = firstItemtView.getLeft();
            int itemW = itemView.getMeasuredWidth();
            int rightW = mLayoutMoreColumns.getMeasuredWidth();
            int currentleft = itemView.getLeft();
            int currentRight = itemView.getRight();
            int sx = mColumnHorizontalScrollView.getScrollX();
            int sw = ClientApplication.getWidth();
            // Case one: the tab's left edge is closer to the visible left edge than one tab width.
            // For example, singleLeft 8, itemW 100, left 300 and scrollX 250 give 50 < 100, so the
            // strip scrolls to 292 and the tab sits at the first tab's offset.
            if ((currentleft - sx) < itemW) {
                int sTot = currentleft - singleLeft;
                mColumnHorizontalScrollView.smoothScrollTo(sTot, 0);
            } else if ((sx + sw - currentRight) < (rightW + singleLeft)) {
                int sTot;
                // Continuing that example, a middle tab scrolls to 1050 + 80 - 1080 + 100 = 150.
                // The last tab adds two more offsets, giving 166.
                if (tab_postion == mRadioGroupContent.getChildCount() - 1)// 最后一个的时候
                    sTot = (currentRight + rightW + singleLeft * 2 - sw + itemW);
                else
                    sTot = (currentRight + rightW - sw + itemW);

                mColumnHorizontalScrollView.smoothScrollTo(sTot, 0);
            }
        }

        // Exactly the tab at tab_postion is marked selected, and every other tab is cleared.
        for (int j = 0; j < mRadioGroupContent.getChildCount(); j++) {
            View checkView = mRadioGroupContent.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * 头部Column选中监听类
     */
    public OnPageChangeListener pageListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example if onActivityCreated did not run. The exception is swallowed so
        // that super.onDestroy still runs.
        try {
            if (mNewsUpdateReceiver != null) {
                mActivity.unregisterReceiver(mNewsUpdateReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SHOW_SUB_TAB && resultCode == Activity.RESULT_OK && data != null) {
            // The index comes back under the same key it was sent with. A missing extra falls back
            // to the first tab.
            int position = data.getIntExtra("extra_select_index", 0);
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_more_columns:
                // Ignores a rapid second tap, so only one SubTabDetailActivity is started.
                if (!Utils.isFastDoubleClick()) {
                    ORAnalyticUtil.SubmitEvent("app.news_menu_pulldown", "menuid", "1");
                    Intent intent = new Intent(getActivity(), SubTabDetailActivity.class);
                    intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_out);
                    intent.putExtra("extra_close_anim_out", R.anim.activity_push_down_in);
                    intent.putExtra("extra_select_index", columnSelectIndex);
                    intent.putExtra("extra_from", 1);
                    // The activity is started from the fragment, so its result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_SHOW_SUB_TAB);
                }
                break;
        }
    }
}
