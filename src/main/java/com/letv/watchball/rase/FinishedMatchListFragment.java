/*
 * Shows a pull-to-refresh list of finished matches for one menu tag, paging through the sports
 * service and rendering with RaseAdapter. onActivityCreated reads the tag, name and menu index
 * from the arguments, builds the one-element event ID list and the FINISHED type filter, sets up
 * the views, then starts the first load. The anonymous pageable reads mPageNumber and mPageSize
 * only when the service asks, so loadData sets them before each request. Callbacks end in
 * onPostLoadSuccess, onPostLoadEmpty or onPostLoadFail.
 */
package com.letv.watchball.rase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.commonlib.widgets.footloadinglistview.PullToRefreshBase;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class FinishedMatchListFragment extends Fragment {
	private static final String LOG_TAG = "Rase";

	private FootLoadingListView mPullRefreshListView;

	private RaseAdapter mAdapter;

	/**
	 * Backing list for the adapter. Callbacks either clear and refill it or replace it with the
	 * list the service returned, so it is not always the same object.
	 */
	private List<MatchDetails> liveDatas = new ArrayList<MatchDetails>();
	private List<MatchDetails.MatchDetailsType> matchDetailsTypes = new ArrayList<MatchDetails.MatchDetailsType>();

	private BaseActivity mActivity;

	private int mPageNumber;

	private int mPageSize = 20;

	private int mUpNumber;

	private View mViewLoading;

	private View mViewEmpty;

	/**
	 * Set at the start of each loadData and read by onPostLoadSuccess to decide whether to build a
	 * new adapter; the callbacks themselves use loadData's parameter of the same name.
	 */
	private boolean isFirst;

	/** 比赛的赛程ID **/
	private List<Long> mEventIdList;

	private View emptyView;

	private TextView mTxtMore;

	private String mName;

	private Long mTag;

	private ViewPager mParentPager;

	private int mIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_finished_rase_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = (BaseActivity) getActivity();
		Bundle args = getArguments();
		if (args != null) {
			mTag = args.getLong("extra_tag");
			mName = args.getString("extra_name");
			mIndex = args.getInt("extra_menu_index");
		}
		matchDetailsTypes.clear();
		matchDetailsTypes.add(MatchDetails.MatchDetailsType.FINISHED);
		try {
			// Looks up the parent RaseFragment stored in the arguments under "fragment_key" to
			// reach its ViewPager. Any exception is only logged, and mParentPager then stays null.
			RaseFragment raseFrag = (RaseFragment) getFragmentManager().getFragment(args, "fragment_key");
			mParentPager = raseFrag.getmViewPager();
		} catch (Exception e) {
			DLog.d(LOG_TAG, "" + e.getMessage());
		}
		mEventIdList = new ArrayList<Long>();
		mEventIdList.add(mTag);
		mPageSize = 20;
		mPageNumber = 0;
		initViews();
		loadData(false, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void initViews() {
		mViewLoading = getView().findViewById(R.id.loading_container);
		mViewEmpty = getView().findViewById(R.id.empty_container);
		mViewEmpty.setVisibility(View.GONE);
		mPullRefreshListView = (FootLoadingListView) getView().findViewById(R.id.pull_refresh_list);
		// The refresh layout serves as the list's empty view; tapping its image reruns a first
		// load with the loading view shown.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh, null);
		emptyView.findViewById(R.id.img_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(false, true);
			}
		});
		mPullRefreshListView.setEmptyView(emptyView);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 0 without the loading view, and pull-up loads the
				// next page. Both report the menu tag with the type label "结束".
				loadData(false, false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("menuid", ""+String.valueOf(mTag));
				map.put("type", "结束");
				ORAnalyticUtil.SubmitEvent("app.match_pullup", map);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true, false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("menuid", ""+String.valueOf(mTag));
				map.put("type", "结束");
				ORAnalyticUtil.SubmitEvent("app.match_pulldown", map);
			}
		});

		mTxtMore = (TextView) getView().findViewById(R.id.txt_rase_more);
		// The more link is shown only when the sub-tab at mIndex exists and has at least one
		// submenu item. Tapping it opens RankingActivity with this fragment's tag and name.
		if (AppMenuConfig.mAppRaseSubTabs != null && AppMenuConfig.mAppRaseSubTabs.size() > mIndex
				&& AppMenuConfig.mAppRaseSubTabs.get(mIndex).getSubmenuItems() != null
				&& AppMenuConfig.mAppRaseSubTabs.get(mIndex).getSubmenuItems().size() > 0) {
			mTxtMore.setVisibility(View.VISIBLE);
		} else {
			mTxtMore.setVisibility(View.GONE);
		}
		mTxtMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, RankingActivity.class);
				intent.putExtra("extra_tag", mTag);
				intent.putExtra("extra_name", mName);
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private Pageable pageable = new Pageable() {
		@Override
		public int getPageNumber() {
			return mPageNumber;
		}

		@Override
		public int getPageSize() {
			return mPageSize;
		}
	};

	/**
	 * ismore requests the next page. isFirst shows the loading view and lets cached results be
	 * displayed. Refreshes pass (false, false) and pull-up passes (true, false).
	 */
	private void loadData(final boolean ismore, final boolean isFirst) {
		if (isFirst) {
			mViewLoading.setVisibility(View.VISIBLE);
		}
		try {
			this.isFirst = isFirst;
			if (ismore && !isFirst) {
				if (liveDatas != null && liveDatas.size() > 0) {
					// The next page number comes from the last loaded item: if the last match has
					// position 40, the request uses page number 39. With nothing loaded, it uses
					// 0.
					mUpNumber = liveDatas.get(liveDatas.size() - 1).getPosition();
					mUpNumber--;
				} else {
					mUpNumber = 0;
				}
				mPageNumber = mUpNumber;
			} else {
				mPageNumber = 0;
			}
			DLog.v(LOG_TAG, "loadData... finished mTag : " + mTag + "mPageNumber : " + mPageNumber);
			// A tag of 0 calls loadPagedLiveMatches without the event list; any other tag calls
			// loadAllMatches with the single event ID in mEventIdList. Both pass the FINISHED type
			// filter.
			if (mTag == 0) {
				SportsResource.buildMatchService().loadPagedLiveMatches(mActivity, pageable, matchDetailsTypes,
						new ResourceLoadingCallback<List<MatchDetails>>() {
							@Override
							public void onCachedResource(List<MatchDetails> things) {
								// Cached data is used only on a first load, so refreshes and
								// load-more wait for the network result. Here size is the length
								// of the whole refilled list.
								if (mActivity != null && !mActivity.isFinishing() && isFirst) {
									if (things != null) {
										liveDatas.clear();
										liveDatas.addAll(things);
										onPostLoadSuccess(things, ismore, liveDatas.size());
									}
								}
							}

							@Override
							public void onResource(List<MatchDetails> things) {
								if (mActivity != null && !mActivity.isFinishing()) {
									// A null or empty result shows the empty view only on a first
									// load. Later, a null result is ignored, and an empty one
									// reaches onPostLoadSuccess with size 0, which stops further
									// paging.
									if (isFirst && (things == null || things.size() == 0)) {
										onPostLoadEmpty();
									} else {
										if (things != null) {
											if (isFirst) {
												liveDatas.clear();
											}
											if (!ismore) {
												// A refresh replaces the backing list with the
												// returned one, while load-more appends to it. The
												// size passed on is the page length, not the total.
												liveDatas = things;
											} else {
												liveDatas.addAll(things);
											}
											onPostLoadSuccess(things, ismore, things.size());
										}
									}
								}
							}

							@Override
							public void onFailure(ResourceLoadingFailure failure) {
								if (mActivity != null && !mActivity.isFinishing()) {
									onPostLoadFail();
								}
							}

							@Override
							public Handler getHandler() {
								return null;
							}

							@Override
							public void onCancel() {
							}
						});
			} else {
				SportsResource.buildMatchService().loadAllMatches(mActivity, mEventIdList, pageable, matchDetailsTypes,
						new ResourceLoadingCallback<List<MatchDetails>>() {

							@Override
							public void onCachedResource(List<MatchDetails> things) {
								if (mActivity != null && !mActivity.isFinishing() && isFirst) {
									if (things != null) {
										liveDatas = things;
										onPostLoadSuccess(things, ismore, liveDatas.size());
									}
								}
							}

							@Override
							public void onResource(List<MatchDetails> things) {
								if (mActivity != null && !mActivity.isFinishing()) {
									if (isFirst && (things == null || things.size() == 0)) {
										onPostLoadEmpty();
									} else {
										if (things != null) {
											if (isFirst) {
												liveDatas.clear();
											}
											if (!ismore) {
												liveDatas = things;
											} else {
												liveDatas.addAll(things);
											}

											onPostLoadSuccess(things, ismore, things.size());
										}
									}
								}
							}

							@Override
							public void onFailure(ResourceLoadingFailure failure) {
								if (mActivity != null && !mActivity.isFinishing()) {
									onPostLoadFail();
								}
							}

							// Unlike the tag-0 request, a cancelled request here is handled like a
							// failure, which ends the refresh indicator.
							@Override
							public void onCancel() {
								onPostLoadFail();
							}

							@Override
							public Handler getHandler() {
								return null;
							}
						});
			}
		} catch (Exception e) {
			DLog.e("loadData", "" + e.toString());
		}
	}

	private void onPostLoadFail() {
		// A failure keeps whatever list is already shown and only ends the loading and refresh
		// indicators.
		mViewLoading.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	protected void onPostLoadEmpty() {
		mViewLoading.setVisibility(View.GONE);
		mViewEmpty.setVisibility(View.VISIBLE);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
		mPullRefreshListView.setCanAddMore(false);
	}

	protected void onPostLoadSuccess(List<MatchDetails> news, boolean ismore, int size) {
		mViewLoading.setVisibility(View.GONE);
		mViewEmpty.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();

		// A first load or a refresh builds a fresh adapter over liveDatas, since liveDatas may now
		// be a different list object. Load-more hands the grown list to the existing adapter.
		if (isFirst || !ismore) {
			mAdapter = new RaseAdapter(mActivity, this, liveDatas);
			mPullRefreshListView.setAdapter(mAdapter);
		} else {
			if (mAdapter != null) {
				mAdapter.updateDatas(liveDatas);
			}

		}

		if (!ismore) {
			if (size < mPageSize) {
				mPullRefreshListView.setCanAddMore(false);
			}
		} else {
			if (ismore && size < mPageSize) {
				mPullRefreshListView.setCanAddMore(false);
			}
		}
		// A page shorter than mPageSize means the end was reached, so load-more is turned off. For
		// example, a 12-item page with a page size of 20 disables it, while a full 20-item page
		// leaves it on. Nothing in this class turns it back on.
		if (size < mPageSize) {
			mPullRefreshListView.setCanAddMore(false);
		}
	}

}
