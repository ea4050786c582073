/*
 * Hosts the app's three bottom tabs (live, news, personal) and watches connectivity so that menu
 * lists that failed to load get fetched again. initViews builds one indicator view per tab and
 * registers each tab with TabManager against a fragment class. It then selects the live tab and
 * registers the connectivity receiver, which onDestroy unregisters. On each tab change, TabManager
 * hides the previous fragment and adds or shows the new one in R.id.realtabcontent, then hands any
 * arguments queued by setArgs to a fragment implementing TabListener. onBackPressed needs two
 * presses within two seconds before the normal back handling runs.
 */
package com.letv.watchball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.letv.watchball.common.AppMenuConfig;
import com.letv.watchball.news.NewsFragment;
import com.letv.watchball.person.PersonFragment;
import com.letv.watchball.rase.RaseFragment;

import java.util.HashMap;

public class MainActivity extends BaseActivity {

	/**
	 * Tags serve as TabHost tab ids, as keys into TabManager's map, and as the values onTabChanged
	 * compares to pick an analytics event.
	 */
	public final static String TAB_LIVE = "live";

	public final static String TAB_NEWS = "news";

	public final static String TAB_PERSONAL = "personal";

	private TabWidget tab;

	private RelativeLayout mTabLayout;

	private TabHost mTabHost;

	private TabManager mTabManager;	
	
	public final static String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Last connectivity state seen, seeded in onCreate; the receiver refetches menus only on a
	 * change from false to available.
	 */
	private boolean isNetworkAvailable = false;

	private BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
				// Acts only on an off-to-on transition, so repeated broadcasts while connected
				// refetch nothing; a menu list that is null or has fewer than two entries counts
				// as not loaded, while two or more are kept.
				if (NetworkUtil.isNetworkAvailable(context) && !isNetworkAvailable) {
					// reload app tab data once the network comes back
					if (AppMenuConfig.mAppRaseSubTabs == null
							|| AppMenuConfig.mAppRaseSubTabs.size() < 2) {
						AppMenuConfig.initRaseAppMenu();
					}
					if (AppMenuConfig.mAppNewsSubTabs == null
							|| AppMenuConfig.mAppNewsSubTabs.size() < 2) {
						AppMenuConfig.initNewsAppMenu();
					}
				}
				// Updated on every connectivity broadcast, reload or not, so the next broadcast
				// compares against the latest state.
				isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
			}
		}
	};

	/**
	 * Set by the first back press and cleared by a delayed task two seconds later; a second press
	 * while it is true lets back proceed normally.
	 */
	private Boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Seeded before initViews registers the receiver, so a broadcast right after start counts
		// as a reconnection only if the network was down here.
		isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
		initViews();

		ClientApplication clientApplication = (ClientApplication) getApplication();
		clientApplication.checkUpdate(false);
		
		// Paired with AirJordanVideoView.stopCDE in onDestroy, one start and one stop per activity
		// instance.
		AirJordanVideoView.startCDE(3002L, 6990L, getApplicationContext());
	}

	private void initViews() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabLayout = (RelativeLayout) findViewById(R.id.tabLayout);
		tab = (TabWidget) findViewById(android.R.id.tabs);

		// A TabHost found by id, not hosted by a TabActivity, must have setup() called before any
		// tab is added.
		mTabHost.setup();

		// Constructing TabManager registers it as the TabHost's change listener, so it has to
		// exist before tabs are added for selections to reach it.
		mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);
		
		// Each tab inflates its own indicator from the shared layout, because a view can have only
		// one parent.
		View v_live = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
		View v_news = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
		View v_personal = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
		
		((ImageView)v_live.findViewById(R.id.icon)).setImageResource(R.drawable.tab_live_bg);
		((ImageView)v_news.findViewById(R.id.icon)).setImageResource(R.drawable.tab_news_bg);
		((ImageView)v_personal.findViewById(R.id.icon)).setImageResource(R.drawable.tab_personal_bg);
		
		((TextView)v_live.findViewById(R.id.name)).setText(R.string.tab_rase);
		((TextView)v_news.findViewById(R.id.name)).setText(R.string.tab_news);
		((TextView)v_personal.findViewById(R.id.name)).setText(R.string.tab_personal);

		// The fragment class is only recorded here; an instance is created on the tab's first
		// selection in onTabChanged.
		mTabManager.addTab(
				mTabHost.newTabSpec(TAB_LIVE).setIndicator(v_live),
				RaseFragment.class, 1, 503);

		mTabManager.addTab(
				mTabHost.newTabSpec(TAB_NEWS).setIndicator(v_news),
				NewsFragment.class, 3, 504);

		mTabManager.addTab(
				mTabHost.newTabSpec(TAB_PERSONAL).setIndicator(v_personal),
				PersonFragment.class, 4, 505);


		// The live tab is the start page; the receiver is registered only after all tabs exist.
		switchPage(TAB_LIVE);

		regeisterNetworkBroadcast(this);
	}

	/**
	 * Selection goes through TabManager.onTabChanged, which swaps the visible fragment.
	 */
	public void switchPage(String tab) {
		mTabHost.setCurrentTabByTag(tab);
	}

	/**
	 * Queues "first_rss_position" before selecting the tab; if the live tab is already current,
	 * onTabChanged does nothing and the value stays queued for the next tab change.
	 */
	public void gotoRaseLive() {
		if (mTabManager != null) {
			mTabManager.setArgs(TAB_LIVE, "first_rss_position");
		}
		if (mTabHost != null) {
			mTabHost.setCurrentTabByTag(TAB_LIVE);
		}
	}

	/**
	 * 注册网络广播
	 */
	public void regeisterNetworkBroadcast(Context context) {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		// Registered on the given context; unRegeisterNetworkBroadcast must get that same context,
		// which onDestroy does by passing this.
		context.registerReceiver(mNetworkStatusReceiver, mFilter);
	}

	/**
	 * 注销网络广播
	 */
	public void unRegeisterNetworkBroadcast(Context context) {
		if (mNetworkStatusReceiver != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; the
			// catch lets onDestroy go on in that case.
			try {
				context.unregisterReceiver(mNetworkStatusReceiver);
			} catch (Exception e) {

			}
		}
	}
	
	@Override
	protected void onDestroy() {
		AirJordanVideoView.stopCDE();
		// The menu lists are static. They are cleared only when the screen is closed, for the
		// launcher loads them again at the next start; an instance recreated in its place (e.g.
		// after a configuration change) keeps them.
		if(isFinishing() && AppMenuConfig.mAppRaseSubTabs != null) {
			AppMenuConfig.mAppRaseSubTabs.clear();
		}
		if(isFinishing() && AppMenuConfig.mAppNewsSubTabs != null) {
			AppMenuConfig.mAppNewsSubTabs.clear();
		}
		// Unregistered before super.onDestroy, pairing the registration made in initViews.
		unRegeisterNetworkBroadcast(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, R.string.press_again_to_exit,
					Toast.LENGTH_SHORT).show();
			// The Handler uses the main looper, so the reset runs on the UI thread; presses at 0 s
			// and 1.5 s exit, while presses at 0 s and 2.5 s show the toast twice.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * Keeps one TabInfo per tag and switches fragments with hide and show rather than replace, so
	 * a hidden fragment keeps its view and state.
	 */
	public class TabManager implements TabHost.OnTabChangeListener {
		private final FragmentActivity mActivity;

		private final TabHost mTabHost;

		private final int mContainerId;

		/**
		 * Keyed by tab tag; adding a tab with a tag already present replaces the earlier TabInfo.
		 */
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();

		/**
		 * Tab whose fragment is shown; null before the first change, and returned by
		 * getCurrentTabInfo.
		 */
		TabInfo mLastTab;

		/**
		 * Arguments for the next onTabSelected call; cleared once a TabListener fragment has
		 * received them.
		 */
		private String[] params;

		public void setArgs(String... params) {
			this.params = params;
		}

		final class TabInfo {
			private final String tag;

			private final Class<?> clss;

			private final int index;

			private int logCode;

			/**
			 * Null until the tab is first selected, unless addTab found a restored fragment under
			 * the tag.
			 */
			private Fragment fragment;

			TabInfo(String _tag, Class<?> _class, int index, int logCode) {
				tag = _tag;
				clss = _class;
				this.index = index;
				this.logCode = logCode;
			}
		}
		/**
		 * TabHost needs content for each tab, but fragments live in the separate container, so
		 * every tab gets an empty zero-size View.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {

			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss,
				int args, int logCode) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args, logCode);
			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state is that a tab isn't shown.
			info.fragment = mActivity.getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(info.fragment);
				// commitAllowingStateLoss lets this run even after state was saved; in that case
				// the detach is not kept in the saved state.
				ft.commitAllowingStateLoss();
			}

			mTabs.put(tag, info);
			// The map entry is stored first because the TabHost may select the first tab added and
			// call onTabChanged, which looks the tag up.
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Null for a tag never passed through addTab.
			TabInfo newTab = mTabs.get(tabId);
			if (TAB_NEWS.equals(tabId)) {
				ORAnalyticUtil.SubmitEvent("app.newstab");
			} else if (TAB_PERSONAL.equals(tabId)) {
				ORAnalyticUtil.SubmitEvent("app.metab");
			}
			if (mLastTab != newTab) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				if (mLastTab != null && mLastTab.fragment != null) {
					ft.hide(mLastTab.fragment);
				}
				if (newTab != null) {
					// A restored fragment detached in addTab has no view, so a fresh instance with
					// an empty arguments Bundle is added under the same tag instead of being
					// shown.
					if (newTab.fragment == null
							|| newTab.fragment.getView() == null) {
						newTab.fragment = Fragment.instantiate(mActivity,
								newTab.clss.getName(), null);
						Bundle bundle = new Bundle();
						newTab.fragment.setArguments(bundle);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.show(newTab.fragment);
					}
				}
				mLastTab = newTab;
				ft.commitAllowingStateLoss();
				// Runs the add or show at once, so the fragment is attached and has its view
				// before onTabSelected is called.
				mActivity.getSupportFragmentManager()
						.executePendingTransactions();
				if (mLastTab.fragment instanceof TabListener) {
					((TabListener) mLastTab.fragment).onTabSelected(params);
					// Only a TabListener fragment consumes the arguments; for any other fragment
					// they stay queued.
					params = null;
				}
			}
		}

		public TabInfo getCurrentTabInfo() {
			return mLastTab;
		}
	}

	/**
	 * 提供给Fragment让Fragment可以调取的接口,在Fragment点击底部Tab的时候调用
	 * 
	 */
	public interface TabListener {
		/**
		 * 当该Tab被选中的时候调用
		 */
		void onTabSelected(String... param);
	}
}
