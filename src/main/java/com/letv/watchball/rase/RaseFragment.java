/*
 * Shows one match-list page for each sub-tab in the shared AppMenuConfig.mAppRaseSubTabs list,
 * with a ViewPager for the pages and a horizontally scrolling strip of text tabs above it.
 * onCreate builds a MatchListFragment and a menu item for each valid entry. onActivityCreated then
 * registers an update receiver, wires the pager and draws the strip, in that order because each
 * step needs the one before. Pager swipes, tab taps, the menu screen's result and the host's tab
 * callback all end at a pager position and selectTab, which scrolls the strip and marks one tab
 * selected. Page changes are announced by local broadcast, and an "intent_update_rase_tab"
 * broadcast rebuilds pages and tabs from the config.
 */
package com.letv.watchball.rase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.commonlib.widgets.ColumnHorizontalScrollView;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.letv.watchball.ClientApplication;
import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.common.ui.FragmentAdpater;
import com.letv.watchball.common.ui.SubTabDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RaseFragment extends Fragment implements View.OnClickListener, MainActivity.TabListener{

	private static final String LOG_TAG = "Rase";

	private BaseActivity mActivity;
	private ViewPager mViewPager;

	private LinearLayout mRadioGroupContent;
	private FragmentAdpater mMyPagerAdapter;

	/**
	 * mRaseList and mMenuItems run in parallel, so index i of each describes the same tab. Both
	 * are only cleared and refilled, never reassigned, so the list handed to the pager adapter in
	 * initViews stays the same object.
	 */
	private List<Fragment> mRaseList = new ArrayList<Fragment>();
	private List<AppMenuItem> mMenuItems = new ArrayList<AppMenuItem>();

	/**
	 * Request code for SubTabDetailActivity. onActivityResult reacts only to this code together
	 * with RESULT_OK.
	 */
	private static final int REQUEST_CODE_SHOW_MENU = 1002;

	public static final int REQUEST_CODE_PREMIER_LEAGUE = 1001;
	public static final int REQUEST_CODE_MATCH_DETAIL = 1003;

	/**
	 * Keys for the Bundle each MatchListFragment receives, and for the menu index sent with
	 * INTENT_BROADCAST_UPDATE_MATCH_STATUS.
	 */
	public static final String EXTRA_MENU_INDEX = "extra_menu_index";
	public static final String EXTRA_NAME = "extra_name";
	public static final String EXTRA_TAG = "extra_tag";
	public static final String EXTRA_REQUEST_MATCH_ID = "extra_request_match_id";
	public static final String EXTRA_REQUEST_HOME_SCORE = "extra_request_home_score";
	public static final String EXTRA_REQUEST_AWAY_SCORE = "extra_request_away_score";
	public static final String EXTRA_REQUEST_SUBSCRIP_STATUS = "extra_request_subscrip_status";
	public static final String EXTRA_REQUEST_MATCH_STATUS = "extra_request_match_status";

	public static final String INTENT_BROADCAST_MATCH_RSS_POSITION = "broadcast_match_to_live";

	public static final String INTENT_BROADCAST_UPDATE_MATCH_STATUS = "broadcast_update_match_status";

	public static final String INTENT_BROADCAST_MATCH_REFRESH ="broadcast_match_refresh";
	public static final String INTENT_BROADCAST_MATCH_TODAY_POSITION = "broadcast_match_today_position";

	/**
	 * These are not intent extras: onTabSelected compares them with its first two string
	 * parameters.
	 */
	public static final String EXTRA_CHANGED_LIVE = "live";
	public static final String EXTRA_CHANGED_POSION = "first_rss_position";
	 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This runs only when the fragment is shown again after its views exist. It broadcasts the
		// current page index so the match lists can update their status.
		if(hidden == false && mViewPager!=null){
			Intent intent = new Intent(INTENT_BROADCAST_UPDATE_MATCH_STATUS);
			intent.putExtra(EXTRA_MENU_INDEX, mViewPager.getCurrentItem());
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		}
	}


	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	 /**
	  * The receiver is registered with the activity, not with LocalBroadcastManager, so the update
	  * action arrives as an ordinary broadcast. onDestroy unregisters it.
	  */
	 private void receiverRaseUpdate() {
	 	IntentFilter intentFilter = new IntentFilter();
	 	intentFilter.addAction("intent_update_rase_tab");
	 	mActivity.registerReceiver(mRaseUpdateReceiver, intentFilter);
	 }

	 private BroadcastReceiver mRaseUpdateReceiver = new BroadcastReceiver() {

	 	@Override
	 	public void onReceive(Context context, Intent intent) {

	 		if (intent != null) {
	 			String action = intent.getAction();
	 			if ("intent_update_rase_tab".equals(action)) {
	 				if(mActivity == null || mActivity.isFinishing()) {
	 					return;
	 				}
	 				mActivity.runOnUiThread(new Runnable() {

	 					@Override
	 					public void run() {
	 						// mColumnHorizontalScrollView is set only in initViews, so an update
	 						// that arrives before the views exist is ignored. The order matters:
	 						// initData refills the lists, the adapter is told of the change, and
	 						// then the strip is rebuilt from the new mMenuItems.
	 						if(mColumnHorizontalScrollView != null) {
	 							initData();
	 							mMyPagerAdapter.notifyDataSetChanged();
	 							initTabColumn();
	 							mColumnHorizontalScrollView.invalidate();
	 						}

	 					}
	 				});
	 			}
	 		}



	 	}
	 };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_rase, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = (BaseActivity) getActivity();
		mScreenWidth = ClientApplication.getWidth();
		// With a width of 1080 this gives 154.
		mItemWidth  = mScreenWidth / 7;//一个Item宽度为导航栏宽度的1/7
		// mActivity must be set before receiverRaseUpdate uses it, and initViews must find the
		// views before initTabColumn fills them.
		receiverRaseUpdate();
		initViews();
		initTabColumn();
	}

	private void initData(){
		if(mRaseList != null){
			mRaseList.clear();
		}
		if(mMenuItems != null){
			mMenuItems.clear();
		}
		// With no configured sub-tabs, both lists stay empty and neither pages nor tabs are built.
		if(AppMenuConfig.mAppRaseSubTabs == null || AppMenuConfig.mAppRaseSubTabs.size() == 0 ){
			return;
		}
		for(int i=0; i<AppMenuConfig.mAppRaseSubTabs.size(); i++){
			AppMenuItem data = AppMenuConfig.mAppRaseSubTabs.get(i);
			// An entry without a name or id is removed from the shared config list, and building
			// goes on with the entry that takes its place.
			if(data.getName()==null || data.getId() ==null){
				AppMenuConfig.mAppRaseSubTabs.remove(data);
				i--;
				continue;
			}
			mMenuItems.add(data);
			MatchListFragment fragment = new MatchListFragment();
			Bundle bundle = new Bundle();
			bundle.putLong(EXTRA_TAG, data.getId());
			// i is the index in the shared list after any removals, and it equals this page's
			// index. That is why a pager position can be used to look up mAppRaseSubTabs.
			bundle.putInt(EXTRA_MENU_INDEX, i);
			bundle.putString(EXTRA_NAME, data.getName());
			fragment.setArguments(bundle);
			mRaseList.add(fragment);
		}
	}

	//导航栏
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	 /** 关闭图标之前的布局*/
	 private LinearLayout mLayoutMoreColumns;
	 /**最右侧Item布局**/
	 private RelativeLayout mRelalayoutcolumn;
	 /** 关闭 按钮图标more */
	 private ImageView mImgMoreColumns;
	 /** 自定义HorizontalScrollView阴影左 */
	 public ImageView mImgShadeLeft;
	 /** 自定义HorizontalScrollView阴影右 */
	 public ImageView mImgShadeRight;

	 /** 当前选中的栏目 */
	 private int columnSelectIndex = 0;
	 /** 屏幕宽度 */
	 private int mScreenWidth = 0;
	 /** Item宽度 */
	 private int mItemWidth = 0;
	private void initViews(){
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)getView().findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroupContent = (LinearLayout) getView().findViewById(R.id.mRadioGroup_content);
		mLayoutMoreColumns = (LinearLayout) getView().findViewById(R.id.layout_more_columns);
		mRelalayoutcolumn = (RelativeLayout) getView().findViewById(R.id.rl_column);
		mImgMoreColumns = (ImageView) getView().findViewById(R.id.img_more_columns);

		mViewPager = (ViewPager)getView().findViewById(R.id.viewpager_rase);
		// Uses the activity's fragment manager and passes mRaseList, the same list that initData
		// later refills.
		mMyPagerAdapter = new FragmentAdpater(getFragmentManager(),mRaseList, RaseFragment.this);
		mViewPager.setAdapter(mMyPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(pageListener);
		mLayoutMoreColumns.setOnClickListener(this);
	}
	/**
	 * 初始化Tab数据
	 */
	private void initTabColumn(){
		// The strip is cleared first, so the update receiver can call this again without
		// duplicating tabs.
		mRadioGroupContent.removeAllViews();
		int count =mMenuItems.size();

		mColumnHorizontalScrollView.setParam(mActivity,
				 ClientApplication.getWidth(), mRadioGroupContent, mImgShadeLeft,
				 mImgShadeRight, mLayoutMoreColumns, mRelalayoutcolumn);

		for(int i = 0; i< count; i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 8;
			params.rightMargin = 8;
			params.gravity = Gravity.CENTER_VERTICAL;
			TextView columnTextView = new TextView(mActivity);
			columnTextView.setTextAppearance(mActivity, R.style.top_category_scroll_view_item_text);
			// Each tab view's id is its position in the strip.
			columnTextView.setId(i);
			columnTextView.setText("  "+mMenuItems.get(i).getName()+"  ");
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setGravity(Gravity.CENTER_VERTICAL);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// columnSelectIndex survives rebuilds, so the previously chosen tab stays highlighted.
			if(columnSelectIndex == i){
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the tapped tab is marked, and the pager moves to its position. The page
					// listener then scrolls the strip.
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
			mRadioGroupContent.addView(columnTextView,i,params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;

		// A position with no tab skips scrolling. The loop below still runs and clears every
		// selection.
		if(mRadioGroupContent != null && mLayoutMoreColumns != null && mRadioGroupContent.getChildCount() > tab_postion){
			View itemView = mRadioGroupContent.getChildAt(tab_postion);
			View firstItemtView = mRadioGroupContent.getChildAt(0);

			int firstLeft = 0;

			if(firstItemtView!=null){
				firstLeft = firstItemtView.getLeft();
			}

			int itemW = itemView.getMeasuredWidth();
			int rightW = mLayoutMoreColumns.getMeasuredWidth();
			int scrollLeftValue = 0;
			int currentleft = itemView.getLeft();
			int currentRight = itemView.getRight();

			int sx = mColumnHorizontalScrollView.getScrollX();
			int sw = ClientApplication.getWidth();

			// This case applies when the tab sits within one tab width of the visible left edge,
			// or past it. The strip then aligns the tab at the first tab's offset. Example: sx
			// 300, tab left 350, itemW 150, firstLeft 8; 50 < 150, so it scrolls to 342.
			if(currentleft - sx < itemW){
				scrollLeftValue = currentleft - firstLeft;
				mColumnHorizontalScrollView.smoothScrollTo(scrollLeftValue, 0);
			}else if((sx + sw) - currentRight <  (rightW + firstLeft)){
				if(tab_postion == mRadioGroupContent.getChildCount() - 1){
					// The last tab adds twice the leading offset so it clears the more button
					// fully.
					scrollLeftValue =  currentRight + rightW + firstLeft*2 - sw + itemW;
				}else{
					scrollLeftValue =  currentRight + rightW  - sw + itemW;
				}

				mColumnHorizontalScrollView.smoothScrollTo(scrollLeftValue, 0);
			}
		}

		for(int j = 0; j < mRadioGroupContent.getChildCount(); j++){
			View checkView = mRadioGroupContent.getChildAt(j);
			boolean ischeck;
			if(j == tab_postion){
				ischeck = true;
			}else{
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}

	}

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	/**
     * ViewPage切换监听
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int position) {
        	mViewPager.setCurrentItem(position);
			// The page position doubles as the config index because initData keeps the two
			// aligned. The size check prevents an out-of-range lookup if the config has shrunk.
			if (AppMenuConfig.mAppRaseSubTabs != null && AppMenuConfig.mAppRaseSubTabs.size() > position) {
				ORAnalyticUtil.SubmitEvent("app.switch_appmenu", "menuid", "" + AppMenuConfig.mAppRaseSubTabs.get(position).getId());
			}
        	selectTab(position);

			Intent intent = new Intent(
					INTENT_BROADCAST_UPDATE_MATCH_STATUS);
			intent.putExtra(EXTRA_MENU_INDEX, position);
			// Child lists receive the newly selected index the same way as in onHiddenChanged.
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

        }

        public void onPageScrollStateChanged(int arg0) {
        }

    };

	@Override
	public void onDestroy() {
		// Any exception, for example when the receiver was never registered, is logged instead of
		// thrown, so super.onDestroy still runs.
		try {
			if(mRaseUpdateReceiver!=null){
				mActivity.unregisterReceiver(mRaseUpdateReceiver);
			}
		} catch (Exception e) {
			DLog.e("RalreRen", e.getMessage() + " ");
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_SHOW_MENU && resultCode == Activity.RESULT_OK){
			if (data != null) {
				// If the menu screen returns no index, the first tab is chosen.
				int position = data.getIntExtra("extra_select_index", 0);
				mViewPager.setCurrentItem(position);
				// selectTab is called directly as well, so the strip updates even when the page
				// does not change and no page-selected callback fires.
				selectTab(position);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_more_columns:
			// A second tap in quick succession is ignored, so the menu screen opens only once.
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent(getActivity(), SubTabDetailActivity.class);
				intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_out);
				intent.putExtra("extra_close_anim_out", R.anim.activity_push_up_in);
				// onActivityResult reads the chosen index back under this same key.
				intent.putExtra("extra_select_index", columnSelectIndex);
				intent.putExtra("extra_from", 0);

				startActivityForResult(intent, REQUEST_CODE_SHOW_MENU);
			}
			break;
		}
		
	}

	@Override
	public void onTabSelected(String... params) {
		// This acts only when the first two params are exactly EXTRA_CHANGED_LIVE and then
		// EXTRA_CHANGED_POSION. Null or shorter input is ignored.
		if (params != null && params.length > 1 && EXTRA_CHANGED_LIVE.equals(params[0]) && EXTRA_CHANGED_POSION.equals(params[1])) {
			if(mViewPager != null && mActivity != null && mRaseList != null && mRaseList.size() > 0){
				mViewPager.setCurrentItem(0);
				selectTab(0);
				// The page the pager shows: after menus that came late it keeps its first
				// fragment, while mRaseList holds new ones.
				mMyPagerAdapter.startUpdate(mViewPager);
				// startUpdate and finishUpdate bracket instantiateItem, the order that
				// PagerAdapter calls require. The cast holds because every page initData creates
				// is a MatchListFragment.
				MatchListFragment live = (MatchListFragment) mMyPagerAdapter.instantiateItem(mViewPager, 0);
				mMyPagerAdapter.finishUpdate(mViewPager);
				live.updateFragment("unfinihed");

				// Sent with no extras, after page 0 has been refreshed.
				Intent intent = new Intent(INTENT_BROADCAST_MATCH_RSS_POSITION);
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
			}
		}
	}
}
