/*
 * Shows one menu tab's matches as a paged pull-to-refresh list and keeps the live ones current.
 * loadData asks SportsResource for a page filtered by finished or unfinished status, and the
 * callbacks replace or extend liveDatas, the list the adapter shows. For tag 0, a first load also
 * fetches app extensions; once both results are in, the handler puts a promoted entry before the
 * first playing or unstarted match. Tag 0 also polls the status and scores of the visible
 * unfinished rows through the UPDATE message, which reschedules itself. Local broadcasts and
 * detail-screen results patch single rows in place, and broadcasts start or stop the polling.
 */
package com.letv.watchball.rase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.util.TimeUtil;
import com.ralreren.commonlib.util.ToastUtil;
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.commonlib.widgets.footloadinglistview.PullToRefreshBase;
import com.ralreren.component.sportsservice.model.ManagedExtension;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchTeamStatus;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RaseListFragment extends Fragment {
	private static final String LOG_TAG = "Rase";
	private int mFirstPosition;
	private TextView mTxtMore;
	private ViewPager mParentPager;
	private View mBannerView;
	/**
	 * Copy of the isFirst flag from the latest loadData call; the handler and onPostLoadSuccess
	 * read it to decide whether to rebuild the adapter and start polling.
	 */
	private boolean isFirst;
	/**
	 * Value handed to the service through pageable: 0 on a refresh, or the last loaded match's
	 * position plus one on load-more.
	 */
	private int mPageNumber;
	private Date mReqDate;
	private List<Long> mVisibleViewID;
	private RaseAdapter mAdapter;
	private BaseActivity mActivity;
	/**
	 * Backing list of the adapter. Some callbacks swap it for a new reference, so the adapter must
	 * be rebuilt whenever that happens.
	 */
	private List<MatchDetails> liveDatas = new ArrayList<MatchDetails>();
	/**
	 * Copy of the first tag-0 page that receives the promoted entry before it becomes liveDatas.
	 */
	private List<MatchDetails> tempLiveDatas = new ArrayList<MatchDetails>();
	/**
	 * This flag and the next form a join: the promoted entry is inserted only after both the match
	 * page and the extensions have arrived.
	 */
	private boolean isHasMatchDatas;
	private boolean isHasPremierLeagueDatas;
	private int mDownNumber;
	private int mUpNumber;
	/**
	 * 60,000 ms, so visible live rows are polled once a minute.
	 */
	private static final int UPDATE_DELAY_TIME = 1 * 60 * 1000;
	private static final int UPDATE = 1001;
	private static final int UPDATE_PREMIER_LEAGUE = 1002;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment, so both
	 * messages run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PREMIER_LEAGUE:
				// Insert the promoted match before the first playing or unstarted match
				if (isHasMatchDatas && isHasPremierLeagueDatas && isFirst
						&& mTag == 0) {
					// Index stays 0 when no playing or unstarted match exists, so the entry goes
					// to the top. With statuses FINISHED, FINISHED, PLAYING it lands at index 2.
					int index = 0;
					for (int i = 0; i < tempLiveDatas.size(); i++) {
						MatchDetails info = tempLiveDatas.get(i);
						if (info.getStatus() != null
								&& (info.getStatus() == MatchDetails.MatchDetailsType.PLAYING || info
										.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED)) {
							index = i;
							break;
						}
					}
					// Null when the extension load failed or returned nothing; the list is then
					// shown without an extra row.
					if (mManagedExtMatch != null) {
						tempLiveDatas.add(index, mManagedExtMatch);
					}
					// The merged list becomes the adapter's data, and its size counts the inserted
					// entry.
					liveDatas = tempLiveDatas;
					onPostLoadSuccess(liveDatas, false, liveDatas.size());
					// Resetting both flags means a later refresh inserts again only after both
					// loads complete again.
					isHasMatchDatas = false;
					isHasPremierLeagueDatas = false;
				}
				break;

			// One polling step; updateStatusRaseIDs schedules the next one for tag 0.
			case UPDATE:
				updateStatusRaseIDs();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Rows queried in the latest poll. They are the same objects held in liveDatas, so updating
	 * them updates the list shown.
	 */
	private List<MatchDetails> mVisibleLiveDatas;
	/**
	 * Menu tag from the arguments. The value 0 selects the live list, promotion and polling; any
	 * other value loads matches for that event id.
	 */
	private Long mTag;
	private List<Long> mEventIdList;
	private RaseReceiver mReceiver;
	private MatchDetails mManagedExtMatch;
	private int mPageSize = 20;
	private List<ManagedExtension> mManagedExtension;
	private View emptyView;
	/**
	 * Toggled by the finished/unfinished buttons. It picks the status filter, and polling stops
	 * while it is true.
	 */
	private boolean isFinished = false;
	private View mViewFinished;
	private View mViewUnfinished;
	private View mViewLoading;
	private FootLoadingListView mPullRefreshListView;
	/**
	 * This tab's menu position, compared with the broadcast index and used to look up its sub-tabs
	 * in AppMenuConfig.
	 */
	private int mIndex;
	private String mName;

	/**
	 * The poll lists are created once here because updateStatusRaseIDs only clears them and never
	 * reassigns them.
	 */
	public RaseListFragment() {
		mVisibleViewID = new ArrayList<Long>();
		mVisibleLiveDatas = new ArrayList<MatchDetails>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rase_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be a BaseActivity, or this cast throws.
		mActivity = (BaseActivity) getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			mTag = bundle.getLong("extra_tag");
			mName = bundle.getString("extra_name");
			mIndex = bundle.getInt("extra_menu_index", 0);
		}
		// The parent RaseFragment is looked up from the arguments bundle under "fragment_key". Any
		// failure is only logged, and mParentPager stays null.
		try {
			RaseFragment mFatherFrg = (RaseFragment) getFragmentManager().getFragment(
					bundle, "fragment_key");
			mParentPager = mFatherFrg
					.getmViewPager();
		} catch (Exception ex) {
			DLog.d(LOG_TAG, "" + ex.getMessage());
		}
		// The event filter for loadAllMatches holds just this tab's tag.
		mEventIdList = new ArrayList<Long>();
		mEventIdList.add(mTag);
		mReqDate = TimeUtil.getTodayDate();
		mPageSize = 20;
		mPageNumber = 0;
		liveDatas.clear();
		initViews();
		// The first load shows the spinner. The receiver is registered afterwards and stays until
		// onDestroy.
		loadData(false, true);

		registerBroadcastReceiver();
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent inside this app through that
	 * manager arrive.
	 */
	private void registerBroadcastReceiver() {
		mReceiver = new RaseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralreren.glivesports.setsubscribed");
		filter.addAction("com.ralreren.glivesports.setsubscribed_remove");
		filter.addAction("broadcast_update_match_status");
		filter.addAction("broadcast_match_refresh");
		filter.addAction("broadcast_match_today_position");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver,
				filter);
	}

	/**
	 * Takes edits made on the match-detail screen and applies them to the row with the same id, so
	 * no reload is needed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other codes are ignored.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == RaseFragment.REQUEST_CODE_MATCH_DETAIL) {
			if (data != null) {
				Long matchID = data.getLongExtra(
						"extra_request_match_id", 0L);
				boolean isSubScrip = data.getBooleanExtra(
						"extra_request_subscrip_status", false);
				MatchDetails.MatchDetailsType status = (MatchDetails.MatchDetailsType) data.getSerializableExtra("extra_request_match_status");
				if (liveDatas != null) {
					for (MatchDetails livedata : liveDatas) {
						if (livedata.getId().equals(matchID)) {
							// Only the first team on each side is patched, and only when the score
							// extra is present; otherwise the score is kept.
							if (livedata.getAwayPlayerTeams() != null && livedata.getAwayPlayerTeams().size() > 0 && data.hasExtra("extra_request_away_score")) {
								int mAwayscore = data.getIntExtra("extra_request_away_score", livedata.getAwayPlayerTeams().get(0).getCurrentScore());
								livedata.getAwayPlayerTeams().get(0).setCurrentScore(mAwayscore);
							}
							if (livedata.getHomePlayerTeams() != null && livedata.getHomePlayerTeams().size() > 0 && data.hasExtra("extra_request_home_score")) {
								int mHomescore = data.getIntExtra("extra_request_home_score", livedata.getHomePlayerTeams().get(0).getCurrentScore());
								livedata.getHomePlayerTeams().get(0).setCurrentScore(mHomescore);
							}
							livedata.setSubscribed(isSubScrip);
							livedata.setStatus(status);
							// The loop stops after the first row that matches the id.
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Fetches the promotion data. Both a non-null result and a failure mark the extensions as
	 * arrived and continue to addPremierLeaguePop. A null result sets nothing, so no insertion
	 * follows.
	 */
	private void loadPremierLeaguePop() {
		SportsResource.buildAppService().loadAppExtensions(mActivity,
				new ResourceLoadingCallback<List<ManagedExtension>>() {
					@Override
					public void onCachedResource(List<ManagedExtension> data) {
					}

					@Override
					public void onResource(List<ManagedExtension> data) {
						if (data != null) {
							mManagedExtension = data;
							isHasPremierLeagueDatas = true;
							addPremierLeaguePop();
						}
					}

					@Override
					public void onFailure(ResourceLoadingFailure failure) {
						isHasPremierLeagueDatas = true;
						addPremierLeaguePop();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public Handler getHandler() {
						return null;
					}

				});
	}

	/**
	 * Uses getView(), so it has to run after onCreateView; onActivityCreated meets that.
	 */
	private void initViews() {
		mViewLoading = getView().findViewById(R.id.loading_container);
		mPullRefreshListView = (FootLoadingListView) getView().findViewById(R.id.pull_refresh_list);
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.refresh, null);
		View imgRefresh = emptyView.findViewById(R.id.img_refresh);
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty view repeats a first load with the spinner.
				loadData(false, true);
			}
		});
		mPullRefreshListView.setEmptyView(emptyView);
		mViewFinished = getView().findViewById(R.id.layout_finished);
		mViewFinished.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching the status filter reloads from page 0 with the spinner, and the
				// adapter is rebuilt.
				isFinished = true;
				ToastUtil.shortShow(mActivity, "已结束数据");
				loadData(false, true);
			}
		});
		mViewUnfinished = getView().findViewById(R.id.layout_unfinished);
		mViewUnfinished.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFinished = false;
				ToastUtil.shortShow(mActivity, "未结束数据");
				loadData(false, true);
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 0 without the spinner; pull-up appends the next page.
				loadData(false, false);
				ORAnalyticUtil.SubmitEvent("app.match_pullup", "menuid", "" + String.valueOf(mTag));

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true, false);
				ORAnalyticUtil.SubmitEvent("app.match_pulldown", "menuid", "" + String.valueOf(mTag));
				
			}
		});
		if(mTag == 0){
			isHasPremierLeagueDatas = true;
		}
		mTxtMore = (TextView) getView().findViewById(R.id.txt_rase_more);
		// The "more" link is shown only when the config holds a non-empty submenu list for this
		// tab's index.
		if (AppMenuConfig.mAppRaseSubTabs != null 
				&& AppMenuConfig.mAppRaseSubTabs.size() > mIndex
				&& AppMenuConfig.mAppRaseSubTabs.get(mIndex).getSubmenuItems() != null
				&& AppMenuConfig.mAppRaseSubTabs.get(mIndex).getSubmenuItems().size() > 0) {
			mTxtMore.setVisibility(View.VISIBLE);
		} else {
			mTxtMore.setVisibility(View.GONE);
		}
		mTxtMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, RankingActivity.class);
				in.putExtra("extra_tag", mTag);
				in.putExtra("extra_name", mName);
				mActivity.startActivity(in);
			}
		});
	}

	/**
	 * Builds the id list for one poll from the unfinished rows in the visible range. The start
	 * moves back one row unless it is already 0. When the last position is -1, the range is
	 * assumed to span 3 rows. Example: first 5 and last 9 give indices 4 through 8, since the end
	 * is exclusive.
	 */
	private void updateStatusRaseIDs() {
		if (liveDatas != null && liveDatas.size() > 0 && !isFinished) {
			mVisibleViewID.clear();
			mVisibleLiveDatas.clear();

			int mFirstVisible = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
			int mEndVisible = mPullRefreshListView.getRefreshableView().getLastVisiblePosition();
			if (mFirstVisible != 0) {
				mFirstVisible-=1;
			}
			if (mEndVisible == -1) {
				mEndVisible = mFirstVisible + 3;
			}
			for (int mIndex = mFirstVisible; mIndex < mEndVisible
					&& mIndex < liveDatas.size(); mIndex++) {
				MatchDetails matchH = liveDatas.get(mIndex);
				MatchDetails.MatchDetailsType status = matchH
						.getStatus();
				if (status != MatchDetails.MatchDetailsType.FINISHED) {
					mVisibleLiveDatas.add(matchH);
					mVisibleViewID.add(liveDatas.get(mIndex).getId());
				}
			}

			// No request is made when every row in the range has finished, but the next poll is
			// still scheduled.
			if (mVisibleViewID != null && mVisibleViewID.size() > 0) {
				updateRaseStatus();
			}
			// Pending UPDATE messages are removed first so that only one stays queued. When the
			// list is empty or the finished filter is on, nothing is rescheduled and polling
			// stops.
			if (mTag == 0) {
				mHandler.removeMessages(UPDATE);
				mHandler.sendEmptyMessageDelayed(UPDATE, UPDATE_DELAY_TIME);
			}
		}
	}

	/**
	 * Turns the first extension into a non-dual-team MatchDetails with event id -1, carrying the
	 * poster, redirect URL, description and match id.
	 */
	private void addPremierLeaguePop() {
		if (mPullRefreshListView != null && mActivity != null
				&& !mActivity.isFinishing() && mManagedExtension != null) {
			if (mManagedExtension != null && mManagedExtension.size() > 0) {
				ManagedExtension mExt = mManagedExtension.get(0);
				mManagedExtMatch = new MatchDetails();
				mManagedExtMatch.setIsDualTeamCompetition(false);
				mManagedExtMatch.setMatchPosterImageUrl(mExt
						.getImageDispatchedUrl());
				mManagedExtMatch.setExternalRecordVideoUrl(mExt
						.getRedirectImageDispatchedUrl());
				mManagedExtMatch.setName(mExt.getDescritpion());
				mManagedExtMatch.setId(mExt.getMatchID());
				mManagedExtMatch.setEventID(-1);
			}
		}
		// The message is sent even when no entry was built, so the handler still shows the list
		// after a failed extension load.
		mHandler.sendEmptyMessage(UPDATE_PREMIER_LEAGUE);
	}

	@Override
	public void onStop() {
		// Polling is paused while the fragment is stopped; onResume restarts it for tag 0 when
		// nothing is queued.
		if (mHandler != null && mHandler.hasMessages(UPDATE)) {
			mHandler.removeMessages(UPDATE);
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTag == 0 && mHandler != null && !mHandler.hasMessages(UPDATE)) {
			startUpdateRaseStatus();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same LocalBroadcastManager, matching registerBroadcastReceiver.
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * ismore appends the next page; isFirst shows the spinner, rebuilds the adapter and, for tag
	 * 0, starts the promotion load. The status filter holds FINISHED, or PLAYING plus UNSTARTED.
	 */
	private void loadData(final boolean ismore, final boolean isFirst) {

		if (isFirst) {
			mViewLoading.setVisibility(View.VISIBLE);
		}
		try {
			this.isFirst = isFirst;
			List<MatchDetails.MatchDetailsType> mMatchStatusType = new ArrayList<MatchDetails.MatchDetailsType>();
			if (isFinished) {
				mMatchStatusType.add(MatchDetails.MatchDetailsType.FINISHED);
			} else {
				mMatchStatusType.add(MatchDetails.MatchDetailsType.PLAYING);
				mMatchStatusType.add(MatchDetails.MatchDetailsType.UNSTARTED);
			}
			// Load-more computes the next page from the last row's position, not from a page
			// count. If the last loaded match has position 39, mPageNumber becomes 40.
			if (ismore && !isFirst) {
				if (liveDatas != null && liveDatas.size() > 0) {
					mUpNumber = liveDatas.get(liveDatas.size() - 1)
							.getPosition();
					mUpNumber++;
				} else {
					mUpNumber = 0;
				}
				mPageNumber = mUpNumber;
			} else {
				mPageNumber = 0;
			}
			// Tag 0 loads live matches across events; other tags go to loadAllMatches filtered by
			// mEventIdList. Both read paging through pageable at call time.
			if (mTag == 0) {
				SportsResource.buildMatchService().loadPagedLiveMatches(
						mActivity, pageable, mMatchStatusType,
						new ResourceLoadingCallback<List<MatchDetails>>() {

							// Cached data is shown only on a first load, before the network result
							// arrives.
							@Override
							public void onCachedResource(
									List<MatchDetails> data) {
								if (mActivity != null
										&& !mActivity.isFinishing()) {
									if (isFirst && data != null) {
										liveDatas.clear();
										liveDatas.addAll(data);
										onPostLoadSuccess(data, ismore,
												liveDatas.size());
									}
								}
							}

							@Override
							public void onResource(final List<MatchDetails> data) {
								if (mActivity != null
										&& !mActivity.isFinishing()) {
									if (data != null) {
										if (isFirst) {
											liveDatas.clear();
										}
										if (!ismore) {
											// On a refresh, liveDatas takes the returned list
											// itself. A first load also copies it into
											// tempLiveDatas and starts the promotion join.
											liveDatas = data;
											onPostLoadSuccess(data, ismore,
													data.size());
											if (isFirst) {
												tempLiveDatas = new ArrayList<MatchDetails>(data);
												isHasMatchDatas = true;
												loadPremierLeaguePop();
											}
										} else {
											liveDatas.addAll(data);
											onPostLoadSuccess(data, ismore,
													data.size());
										}

									} else {
										// A null result ends the refresh and turns off load-more.
										onPostLoadEmpty();
									}
								}
							}

							@Override
							public void onFailure(ResourceLoadingFailure failure) {
								if (mActivity != null
										&& !mActivity.isFinishing()) {
									onPostLoadFail();
								}
							}

							@Override
							public void onCancel() {
							}

							@Override
							public Handler getHandler() {
								return null;
							}
						});
			} else {
				SportsResource.buildMatchService()
						.loadAllMatches(
								mActivity,
								mEventIdList,
								pageable,
								mMatchStatusType,
								new ResourceLoadingCallback<List<MatchDetails>>() {

									@Override
									public void onCachedResource(
											List<MatchDetails> data) {
										if (mActivity != null
												&& !mActivity.isFinishing()) {
											if (isFirst && data != null) {
												// Unlike the tag-0 path, this cached path replaces
												// liveDatas with the cached list reference.
												liveDatas = data;
												onPostLoadSuccess(data, ismore,
														data.size());
											}
										}
									}

									@Override
									public void onResource(
											List<MatchDetails> data) {
										if (mActivity != null
												&& !mActivity.isFinishing()) {
											if (data != null) {
												if (isFirst) {
													liveDatas.clear();
												}
												if (!ismore) {
													liveDatas = data;
												} else {
													liveDatas.addAll(data);
												}
												onPostLoadSuccess(data, ismore,
														data.size());
											} else {
												onPostLoadEmpty();
											}
										}
									}

									@Override
									public void onFailure(
											ResourceLoadingFailure failure) {
										if (mActivity != null
												&& !mActivity.isFinishing()) {
											onPostLoadFail();
										}
									}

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
		} catch (Exception ex) {
			DLog.e("loadData", "" + ex.toString());
		}
	}

	/**
	 * Runs the status query only while the activity is alive, the fragment is not hidden and the
	 * list allows over-scroll. Each returned match is found by id among mVisibleLiveDatas. Its
	 * status is copied, and team scores are copied when team ids match on the same side. The
	 * adapter is refreshed once per response.
	 */
	private void updateRaseStatus() {
		if (mActivity != null && !mActivity.isFinishing() && !isHidden()) {
			if (mPullRefreshListView != null
					&& (mPullRefreshListView.getRefreshableView()
							.getOverScrollMode() == ListView.OVER_SCROLL_ALWAYS || mPullRefreshListView
							.getRefreshableView().getOverScrollMode() == ListView.OVER_SCROLL_IF_CONTENT_SCROLLS)) {
				SportsResource
						.buildMatchService()
						.loadLiveMatchesStatusByIDs(
								mActivity,
								mVisibleViewID,
								new ResourceLoadingCallback<List<MatchDetails>>() {

									@Override
									public void onCachedResource(
											List<MatchDetails> data) {

									}

									@Override
									public void onResource(
											final List<MatchDetails> data) {
										if (mActivity != null
												&& !mActivity.isFinishing()) {
											// runOnUiThread puts the row changes and the adapter
											// notification on the UI thread. Any exception inside
											// is ignored.
											mActivity
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															try {
																if (data != null && data.size() > 0) {
																	for (MatchDetails matchStatus : data) {
																		for (MatchDetails mDaibanEntity : mVisibleLiveDatas) {
																			if (mDaibanEntity
																					.getId()
																					.equals(matchStatus.getId())) {
																				mDaibanEntity
																						.setStatus(matchStatus
																								.getStatus());
																				if (mDaibanEntity
																						.getAwayPlayerTeams() != null) {
																					for (MatchTeamStatus awayRase : mDaibanEntity
																							.getAwayPlayerTeams()) {
																						for (MatchTeamStatus awayHRase : matchStatus
																								.getAwayPlayerTeams()) {
																							if (awayHRase
																									.getId()
																									.equals(awayRase
																											.getId())) {
																								awayRase.setCurrentScore(awayHRase
																										.getCurrentScore());
																							}
																						}
																					}
																				}

																				if (mDaibanEntity
																						.getHomePlayerTeams() != null) {
																					for (MatchTeamStatus homeRase : mDaibanEntity
																							.getHomePlayerTeams()) {
																						for (MatchTeamStatus homeHRase : matchStatus
																								.getHomePlayerTeams()) {
																							if (homeHRase
																									.getId()
																									.equals(homeRase
																											.getId())) {
																								homeRase.setCurrentScore(homeHRase
																										.getCurrentScore());
																							}
																						}
																					}
																				}
																				// Only the first visible row with this id is
																				// updated.
																				break;
																			}
																		}
																	}
																	notifyAdapterDataSetChanged();
																}
															} catch (Exception ex) {

															}
														}
													});

										}
									}

									@Override
									public void onFailure(
											ResourceLoadingFailure failure) {
										if (mActivity != null
												&& !mActivity.isFinishing()) {

										}
									}

									@Override
									public void onCancel() {

									}

									@Override
									public Handler getHandler() {
										return null;
									}
								});
			}
		}
	}

	private void notifyAdapterDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Failure ends the spinner and the pull state but leaves the list and load-more unchanged.
	 */
	private void onPostLoadFail() {
		mViewLoading.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * A null result turns off load-more, so pull-up stops asking for pages.
	 */
	protected void onPostLoadEmpty() {
		mViewLoading.setVisibility(View.GONE);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
		mPullRefreshListView.setCanAddMore(false);
	}

	/**
	 * A first load or a refresh gets a new adapter because liveDatas may be a new reference;
	 * load-more hands only the new page to the existing adapter. A result shorter than mPageSize
	 * turns off load-more: 12 results with a page size of 20 mean no more pages.
	 */
	protected void onPostLoadSuccess(List<MatchDetails> datas, boolean ismore,
			int size) {
		mViewLoading.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		if (isFirst || !ismore) {
			mAdapter = new RaseAdapter(mActivity, this, liveDatas);
			mPullRefreshListView.setAdapter(mAdapter);
		} else {
			if (mAdapter != null) {
				mAdapter.addDatas(datas);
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
		if (size < mPageSize) {
			mPullRefreshListView.setCanAddMore(false);
		}
		// Polling starts right after a first tag-0 load of unfinished matches that has rows.
		if (liveDatas != null && liveDatas.size() > 0 && isFirst
				&& mTag == 0 && !isFinished) {
			updateStatusRaseIDs();
		}
	}

	private void onUpdateScrollPosition(int jumpTo) {

		ListView listView = mPullRefreshListView.getRefreshableView();
		int position = jumpTo + listView.getHeaderViewsCount();

		if (position < listView.getFirstVisiblePosition() + 1
				|| position > listView.getLastVisiblePosition() - 1) {
			listView.setSelection(position);

			mPullRefreshListView.getRefreshableView().requestFocusFromTouch();
			mPullRefreshListView.getRefreshableView().setSelection(position);
		}
	}

	/**
	 * Schedules the first poll one second later without removing any message already queued.
	 */
	public void startUpdateRaseStatus() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(UPDATE, 1000);
		}
	}

	public void stopUpdateRaseStatus() {

		if (mHandler != null) {
			mHandler.removeMessages(UPDATE);
		}
	}

	/**
	 * Reads the fields on every call, so a request sees the page number set in loadData just
	 * before it.
	 */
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
	 * Subscription broadcasts update the flag of the first row whose id matches and whose flag
	 * differs. Status broadcasts start polling when their menu index equals this tab's mIndex and
	 * stop it otherwise, so only the selected tab polls.
	 */
	class RaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			if ("com.ralreren.glivesports.setsubscribed".equals(action)
					|| "com.ralreren.glivesports.setsubscribed_remove".equals(action)) {
				if (mActivity != null && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A missing id extra gives -1, and then no row is changed.
							long id = intent.getLongExtra("status", -1);
							boolean isSubscribe = intent.getBooleanExtra("id",
									false);
							if (liveDatas != null && id != -1) {
								for (MatchDetails mEntity : liveDatas) {
									if (mEntity.getId().equals(id)
											&& mEntity.isSubscribed() != isSubscribe) {
										mEntity.setSubscribed(isSubscribe);
										mAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					});

				}
			} else if ("broadcast_update_match_status".equals(action)) {
				int mCurrentIndex = intent.getIntExtra("extra_menu_index", 0);
				if (mCurrentIndex == mIndex) {
					startUpdateRaseStatus();
				} else {
					stopUpdateRaseStatus();
				}
			}
		}

	}
}
