/*
 * Shows a paged, pull-to-refresh list of matches that are playing or not yet started: live matches
 * across all events when the tag is 0, or the matches of one event otherwise. loadData picks the
 * page and the service call, and its callbacks fill liveDatas. They then hand off to
 * onPostLoadSuccess, onPostLoadEmpty or onPostLoadFail, which rebuild or update the RaseAdapter
 * and control load-more. For tag 0 a Handler message chain polls once a minute, refreshing status
 * and scores of rows near the viewport by patching the shared MatchDetails objects in place. Local
 * broadcasts and detail-screen results also patch liveDatas, start or stop polling, or scroll to
 * the first unstarted match.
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
import com.ralreren.commonlib.widgets.footloadinglistview.FootLoadingListView;
import com.ralreren.commonlib.widgets.footloadinglistview.PullToRefreshBase;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchTeamStatus;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;
import com.letv.watchball.common.AppMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnfinishedMatchListFragment extends Fragment {

    /**
     * Handler message code for one status poll; removing or checking messages with this code is
     * how the poll chain is cancelled or tested for.
     */
    private static final int UPDATE = 1001;
    /**
     * Interval in milliseconds (60,000, one minute) between status polls once the chain is
     * running.
     */
    private static final int UPDATE_DELAY_TIME = 60 * 1000;
    public final static String EXTRA_REQUEST_MATCH_ID = "extra_request_match_id";
    public final static String EXTRA_REQUEST_SUBSCRIP_STATUS = "extra_request_subscrip_status";
    public final static String EXTRA_REQUEST_MATCH_STATUS = "extra_request_match_status";
    public final static String EXTRA_REQUEST_AWAY_SCORE = "extra_request_away_score";
    public final static String EXTRA_REQUEST_HOME_SCORE = "extra_request_home_score";
    private static final String LOG_TAG = "Rase";
    private FootLoadingListView mPullRefreshListView;
    private RaseAdapter mAdapter;
    /**
     * Backing list for the adapter; may be replaced by a service result list rather than refilled,
     * so code must read the field each time instead of keeping a reference.
     */
    private List<MatchDetails> liveDatas = new ArrayList<MatchDetails>();
    /**
     * Rebuilt on each poll with the unfinished matches in the window around the viewport; these
     * are the same objects as in liveDatas, so patching them updates the list rows.
     */
    private List<MatchDetails> mVisibleLiveDatas = new ArrayList<MatchDetails>();
    /**
     * Ids of mVisibleLiveDatas in the same order, sent as the request for status updates.
     */
    private List<Long> mVisibleViewID = new ArrayList<Long>();
    private View mViewLoading;
    private View mViewEmpty;
    private View emptyView;
    private BaseActivity mActivity;
    /**
     * Status filter passed to both list queries; filled with PLAYING and UNSTARTED on each
     * onActivityCreated.
     */
    private List<MatchDetails.MatchDetailsType> matchDetailsTypes = new ArrayList<MatchDetails.MatchDetailsType>();
    private int mPageSize = 20;
    /**
     * Page requested through pageable; 0 for first load or refresh, otherwise derived from the
     * last loaded item's position.
     */
    private int mPageNumber;
    private Long mTag;
    private List<Long> mEventIdList;
    private String mName;
    private TextView mTxtMore;
    /**
     * Set when a match-to-live broadcast arrives before any data is loaded, so the scroll happens
     * after the next successful load for tag 0.
     */
    private boolean needChangePosition = false;
    private ViewPager mParentPager;
    /**
     * Copied from loadData's argument so onPostLoadSuccess knows whether the current result is a
     * first load.
     */
    private boolean isFirst;
    private int mIndex;
    private int mUpNumber;
    private RaseReceiver mReceiver;

    /**
     * Receives the UPDATE messages that drive status polling; each handled message may schedule
     * the next one from updateStatusRaseIDs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    updateStatusRaseIDs();
                    break;
            }
        }
    };

    /**
     * Reads the fields at call time, so loadData only needs to set mPageNumber before calling the
     * service.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; views are looked up later in initViews, which needs getView
        // to be non-null.
        return inflater.inflate(R.layout.fragment_unfinished_rase_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cast assumes the host activity is a BaseActivity; the service calls and callbacks all
        // use this reference.
        mActivity = (BaseActivity) getActivity();

        // Arguments carry the tag that selects live versus per-event loading, the display name and
        // the tab index used for the more link and poll broadcasts.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getLong("extra_tag");
            mName = bundle.getString("extra_name");
            mIndex = bundle.getInt("extra_menu_index");
        }
        matchDetailsTypes.clear();
        matchDetailsTypes.add(MatchDetails.MatchDetailsType.PLAYING);
        matchDetailsTypes.add(MatchDetails.MatchDetailsType.UNSTARTED);

        // Looks up the parent RaseFragment saved under "fragment_key" in the arguments to reach
        // its ViewPager; any failure, including missing arguments, is only logged.
        try {
            RaseFragment raseFrag = (RaseFragment) getFragmentManager()
                    .getFragment(bundle, "fragment_key");
            mParentPager = raseFrag.getmViewPager();
        } catch (Exception e) {
            DLog.d(LOG_TAG, e.getMessage() + "");
        }

        // The per-event query takes a list, here holding just the tag.
        mEventIdList = new ArrayList<Long>();
        mEventIdList.add(mTag);
        mPageSize = 20;
        mPageNumber = 0;
        liveDatas.clear();
        initViews();
        // First load: shows the loading view and requests page 0.
        loadData(false, true);

        // 注册一些广播
        registerBroadcastReceiver();
    }

    /**
     * Listens on the local broadcast manager for subscription changes, poll start or stop
     * requests, and matches turning live; unregistered in onDestroy.
     */
    private void registerBroadcastReceiver() {
        mReceiver = new RaseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralreren.glivesports.setsubscribed");
        intentFilter.addAction("com.ralreren.glivesports.setsubscribed_remove");
        intentFilter.addAction("broadcast_update_match_status");
        intentFilter.addAction("broadcast_match_to_live");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 根据返回的数据更新对应比赛的比分、状态和订阅状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code OK with REQUEST_CODE_MATCH_DETAIL is handled. The match id defaults to 0
        // when missing.
        if (resultCode == Activity.RESULT_OK && requestCode == RaseFragment.REQUEST_CODE_MATCH_DETAIL) {
            // Only the first team on each side gets the returned score, and only when the score
            // extra is present; a missing status extra sets the status to null.
            if (data != null) {
                Long matchID = data.getLongExtra(EXTRA_REQUEST_MATCH_ID, 0);
                boolean subScripStatus = data.getBooleanExtra(EXTRA_REQUEST_SUBSCRIP_STATUS, false);
                MatchDetails.MatchDetailsType matchStatus = (MatchDetails.MatchDetailsType) data.getSerializableExtra(EXTRA_REQUEST_MATCH_STATUS);
                if (liveDatas != null) {
                    for (MatchDetails info : liveDatas) {
                        // Stops at the first match with the returned id, then refreshes the
                        // adapter once.
                        if (info.getId().equals(matchID)) {
                            if (info.getAwayPlayerTeams() != null && info.getAwayPlayerTeams().size() > 0 && data.hasExtra(EXTRA_REQUEST_AWAY_SCORE)) {
                                int awayScore = data.getIntExtra(EXTRA_REQUEST_AWAY_SCORE, info.getAwayPlayerTeams().get(0).getCurrentScore());
                                info.getAwayPlayerTeams().get(0).setCurrentScore(awayScore);
                            }
                            if (info.getHomePlayerTeams() != null && info.getHomePlayerTeams().size() > 0 && data.hasExtra(EXTRA_REQUEST_HOME_SCORE)) {
                                int homeScore = data.getIntExtra(EXTRA_REQUEST_HOME_SCORE, info.getHomePlayerTeams().get(0).getCurrentScore());
                                info.getHomePlayerTeams().get(0).setCurrentScore(homeScore);
                            }
                            info.setSubscribed(subScripStatus);
                            info.setStatus(matchStatus);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        // Must run after the view exists; loadData relies on mViewLoading and mPullRefreshListView
        // set here.
        mViewLoading = getView().findViewById(R.id.loading_container);
        mViewEmpty = getView().findViewById(R.id.empty_container);
        mViewEmpty.setVisibility(View.GONE);
        mPullRefreshListView = (FootLoadingListView) getView().findViewById(
                R.id.pull_refresh_list);
        // Shown by the list when it has no rows; tapping its refresh image repeats a first load.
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
                // Pull down reloads from page 0 without the full-screen loading view.
                loadData(false, false);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("menuid", "" + mTag);
                params.put("type", "未结束");
                ORAnalyticUtil.SubmitEvent("app.match_pullup", params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up appends the next page computed in loadData.
                loadData(true, false);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("menuid", "" + mTag);
                params.put("type", "未结束");
                ORAnalyticUtil.SubmitEvent("app.match_pulldown", params);
            }
        });
        // 更多状态
        mTxtMore = (TextView) getView().findViewById(R.id.txt_rase_more);
        // The more link is shown only when the sub-tab at mIndex exists and has at least one
        // submenu item; it opens RankingActivity with the same tag and name.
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

    /**
     * 判断view是否已经显示,目前只有直播的需要更新
     */
    private void updateStatusRaseIDs() {
        // With no data nothing is polled and no next message is scheduled, so the chain stops
        // until restarted.
        if (liveDatas != null && liveDatas.size() > 0) {
            mVisibleViewID.clear();
            mVisibleLiveDatas.clear();
            // Window starts one row above the first visible position and ends before the last
            // visible one; for example first 5 and last 9 check indices 4 to 8.
            int startPosition = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
            int endPosition = mPullRefreshListView.getRefreshableView().getLastVisiblePosition();
            if (startPosition == 0) {
                startPosition = 0;
            } else {
                startPosition = startPosition - 1;
            }
            // When the list is not laid out yet (last position -1), a three-row window is used,
            // for example indices 0 to 2 from the top.
            if (endPosition == -1) {
                endPosition = startPosition + 3;
            }

            for (int i = startPosition; i < endPosition; i++) {
                if (i >= liveDatas.size()) {
                    break;
                }
                MatchDetails matchDetail = liveDatas.get(i);
                // Finished matches are left out, so they are never requested for updates.
                if (matchDetail.getStatus() != MatchDetails.MatchDetailsType.FINISHED) {
                    mVisibleLiveDatas.add(matchDetail);
                    mVisibleViewID.add(matchDetail.getId());
                }
            }
            if (mVisibleViewID != null && mVisibleViewID.size() > 0) {
                updateRaseStatus();
            }
            // Only the live list (tag 0) reschedules itself; for other tags a started poll runs
            // once.
            if (mTag == 0) {
                mHandler.sendEmptyMessageDelayed(UPDATE, UPDATE_DELAY_TIME);
            }
        }
    }

    @Override
    public void onStop() {
        // Cancelling the pending message breaks the poll chain while the fragment is stopped.
        if (mHandler != null) {
            if (mHandler.hasMessages(UPDATE)) {
                mHandler.removeMessages(UPDATE);
            }
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling for the live list when no poll is queued, with the first run after one
        // second.
        if (mTag == 0) {
            if (mHandler != null) {
                if (!(mHandler.hasMessages(UPDATE))) {
                    startUpdateRaseStatus();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Uses the same activity reference as registration so the receiver is removed from the
            // same manager.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * ismore selects appending the next page versus reloading page 0; isFirst additionally shows
     * the loading view and lets cached results fill the list.
     */
    private void loadData(final boolean ismore, final boolean isFirst) {
        if (isFirst) {
            mViewLoading.setVisibility(View.VISIBLE);
        }
        try {
            this.isFirst = isFirst;
            // Next page is the last item's position plus one, for example last position 19 gives
            // page 20; with no items it falls back to 0.
            if (ismore && !isFirst) {
                if (liveDatas != null && liveDatas.size() > 0) {
                    mUpNumber = liveDatas.get(liveDatas.size() - 1).getPosition();
                    mUpNumber = mUpNumber + 1;
                } else {
                    mUpNumber = 0;
                }
                mPageNumber = mUpNumber;
            } else {
                mPageNumber = 0;
            }
            // Tag 0 loads live matches across events; any other tag loads matches of the single
            // event in mEventIdList.
            if (mTag == 0) {
                SportsResource.buildMatchService().loadPagedLiveMatches(mActivity, pageable, matchDetailsTypes, new ResourceLoadingCallback<List<MatchDetails>>() {
                    @Override
                    public void onCachedResource(List<MatchDetails> matchDetailsList) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        // Cached data is used only on a first load, to show something before the
                        // network result replaces it.
                        if (isFirst) {
                            if (null != matchDetailsList) {
                                liveDatas.clear();
                                liveDatas.addAll(matchDetailsList);
                                onPostLoadSuccess(matchDetailsList, ismore, liveDatas.size());
                            }
                        }
                    }

                    @Override
                    public void onResource(List<MatchDetails> matchDetails) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }

                        // An empty first result shows the empty view; an empty refresh or append
                        // falls through with size 0, which disables load-more.
                        if (isFirst && (matchDetails == null || matchDetails.size() == 0)) {
                            onPostLoadEmpty();
                            return;
                        }
                        if (matchDetails != null) {
                            if (isFirst) {
                                liveDatas.clear();
                            }
                            if (!ismore) {//下刷新
                                // Refresh replaces the list with the result object itself; append
                                // adds to the existing list.
                                liveDatas = matchDetails;
                            } else {//上加载
                                liveDatas.addAll(matchDetails);
                            }
                            onPostLoadSuccess(matchDetails, ismore, matchDetails.size());
                        }
                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        onPostLoadFail();
                    }

                    // Cancel does nothing here, so the loading view and refresh indicator stay as
                    // they are, unlike the per-event branch.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public Handler getHandler() {
                        return null;
                    }
                });
            } else {
                SportsResource.buildMatchService().loadAllMatches(mActivity, mEventIdList, pageable, matchDetailsTypes, new ResourceLoadingCallback<List<MatchDetails>>() {
                    @Override
                    public void onCachedResource(List<MatchDetails> matchDetailsList) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        if (isFirst) {
                            if (null != matchDetailsList) {
                                // Here the cached list object itself becomes liveDatas rather than
                                // being copied in.
                                liveDatas = matchDetailsList;
                                onPostLoadSuccess(matchDetailsList, ismore, matchDetailsList.size());
                            }
                        }
                    }

                    @Override
                    public void onResource(List<MatchDetails> matchDetails) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }

                        if (isFirst && (matchDetails == null || matchDetails.size() == 0)) {
                            onPostLoadEmpty();
                            return;
                        }
                        if (matchDetails != null) {
                            if (isFirst) {
                                liveDatas.clear();
                            }
                            if (!ismore) {//下刷新
                                liveDatas = matchDetails;
                            } else {//上加载
                                liveDatas.addAll(matchDetails);
                            }
                            onPostLoadSuccess(matchDetails, ismore, matchDetails.size());
                        }
                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        onPostLoadFail();
                    }

                    @Override
                    public void onCancel() {
                        // Treated like a failure so the loading view and refresh indicator are
                        // cleared.
                        onPostLoadFail();
                    }

                    @Override
                    public Handler getHandler() {
                        return null;
                    }
                });
            }


        } catch (Exception e) {
            DLog.e("loadData", e.toString() + "");
        }
    }

    private void updateRaseStatus() {
        // Only the overscroll modes ALWAYS and IF_CONTENT_SCROLLS qualify, so no status request is
        // sent while the list is set to NEVER.
        if (null != mActivity && !mActivity.isFinishing() && !isHidden()) {
            // 每次都判断当前fragment是否可见
            if (null != mPullRefreshListView && (mPullRefreshListView.getRefreshableView().getOverScrollMode() == ListView.OVER_SCROLL_ALWAYS
                    || mPullRefreshListView.getRefreshableView().getOverScrollMode() == ListView.OVER_SCROLL_IF_CONTENT_SCROLLS)) {
                // Requests status only for the ids gathered in updateStatusRaseIDs; cached and
                // failed results are ignored.
                SportsResource.buildMatchService().loadLiveMatchesStatusByIDs(mActivity, mVisibleViewID, new ResourceLoadingCallback<List<MatchDetails>>() {
                    @Override
                    public void onCachedResource(List<MatchDetails> matchDetailses) {

                    }

                    @Override
                    public void onResource(final List<MatchDetails> matchDetailses) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        // Merging runs on the UI thread because it changes objects the adapter is
                        // drawing.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (matchDetailses != null && matchDetailses.size() > 0) {
                                        // For each returned match, the one with the same id in the
                                        // visible set gets its status, and each team's current
                                        // score is copied from the returned team with the same id.
                                        for (MatchDetails guideInfo : matchDetailses) {
                                            for (MatchDetails info : mVisibleLiveDatas) {
                                                if (info.getId().equals(guideInfo.getId())) {
                                                    info.setStatus(guideInfo.getStatus());
                                                    if (info.getAwayPlayerTeams() != null) {
                                                        for (MatchTeamStatus teamInfo : info.getAwayPlayerTeams()) {
                                                            for (MatchTeamStatus teamStatus : guideInfo.getAwayPlayerTeams()) {
                                                                if (teamStatus.getId().equals(teamInfo.getId())) {
                                                                    teamInfo.setCurrentScore(teamStatus.getCurrentScore());
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (info.getHomePlayerTeams() != null) {
                                                        for (MatchTeamStatus teamInfo : info.getHomePlayerTeams()) {
                                                            for (MatchTeamStatus teamStatus : guideInfo.getHomePlayerTeams()) {
                                                                if (teamStatus.getId().equals(teamInfo.getId())) {
                                                                    teamInfo.setCurrentScore(teamStatus.getCurrentScore());
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Ids are assumed unique, so matching stops at the
                                                    // first hit.
                                                    break;
                                                }
                                            }
                                        }
                                        // 通知刷新得分
                                        notifyAdapterDataSetChanged();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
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


    /**
     * 刷新适配器
     */
    private void notifyAdapterDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves list contents unchanged; only stops the loading indicators.
     */
    private void onPostLoadFail() {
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
        // No more pages are offered after an empty result.
        mPullRefreshListView.setCanAddMore(false);
    }

    protected void onPostLoadSuccess(List<MatchDetails> datas, boolean ismore, int size) {
        mViewLoading.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.GONE);
        mPullRefreshListView.onRefreshComplete();
        // First loads and refreshes bind a new adapter over liveDatas, since that field may now be
        // a different list; appends update the existing adapter instead.
        if (isFirst || !ismore) {
            //下刷新
            mAdapter = new RaseAdapter(mActivity, this, liveDatas);
            mPullRefreshListView.setAdapter(mAdapter);
        } else {
            //上加载
            if (mAdapter != null) {
                mAdapter.updateDatas(liveDatas);
            }
        }
        if (!ismore) {
            //下刷新
            if (size < mPageSize) {
                mPullRefreshListView.setCanAddMore(false);
            }
        } else if (ismore && size < mPageSize) {
            mPullRefreshListView.setCanAddMore(false);
        }

        // A page shorter than the page size means the end was reached; for example 12 items
        // against 20 turns off load-more. It is never turned back on here.
        if (size < mPageSize) {
            mPullRefreshListView.setCanAddMore(false);
        }
        // 首次加载直播列表后开始更新比赛状态
        if (liveDatas != null && liveDatas.size() > 0 && isFirst && mTag == 0) {
            updateStatusRaseIDs();
        }
        // 通知修改
        if (mTag == 0 && needChangePosition) {
            changeListPosition();
        }
    }


    /**
     * Queues the first poll one second later; later polls follow from updateStatusRaseIDs every
     * minute.
     */
    public void startUpdateRaseStatus() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE); // one poll chain at a time, as onResume keeps it
            mHandler.sendEmptyMessageDelayed(UPDATE, 1000);
        }
    }

    public void stopUpdateRaseStatus() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE);
        }
    }

    // 改变当前列表的位置
    public void changeListPosition() {
        needChangePosition = false;
        int position = 0;
        if (mTag == 0) {
            for (int i = 0; i < liveDatas.size(); i++) {
                MatchDetails info = liveDatas.get(i);
                // Position stays 0 when every match is playing or finished, which scrolls to the
                // top.
                if (info.getStatus() == null || info.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED) {
                    position = i;
                    break;
                }
            }
            ListView current = mPullRefreshListView.getRefreshableView();
            // Header rows shift adapter positions; for example item 3 with one header is list
            // position 4.
            int mSelectionItem = position + current.getHeaderViewsCount();
            // No scroll when the target is strictly inside the visible range, edge rows excluded;
            // for example visible 2 to 8 accepts 3 to 7.
            if (mSelectionItem >= current.getFirstVisiblePosition() + 1
                    && mSelectionItem <= current.getLastVisiblePosition() - 1) {
                return;
            } else {
                // 的确有所变更
                current.setSelection(mSelectionItem);
                mPullRefreshListView.getRefreshableView().requestFocusFromTouch();
                mPullRefreshListView.getRefreshableView().setSelection(mSelectionItem);
            }
        }
    }

    /**
     * Inner receiver so it can reach the fragment's list, adapter and poll controls directly.
     */
    class RaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.ralreren.glivesports.setsubscribed".equals(action) || "com.ralreren.glivesports.setsubscribed_remove".equals(action)) {
                // 订阅状态变化
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 根据id进行筛选
                            long id = intent.getLongExtra("status", -1);
                            boolean isSubscribe = intent.getBooleanExtra("id",
                                    false);
                            if (liveDatas != null && id != -1) {
                                for (MatchDetails guideInfo : liveDatas) {
                                    // Updates and refreshes only when the flag actually changes,
                                    // stopping at the first match with that id.
                                    if (guideInfo.getId().equals(id) && guideInfo.isSubscribed() != isSubscribe) {
                                        guideInfo.setSubscribed(isSubscribe);
                                        mAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            } else if ("broadcast_update_match_status".equals(action)) {
                // 根据当前页签开启或暂停状态轮循
                int currentIndex = intent.getIntExtra("extra_menu_index", 0);
                if (currentIndex == mIndex) {
                    // 表示列表当前可见，请开启轮循
                    startUpdateRaseStatus();
                } else {
                    // 暂停轮循
                    stopUpdateRaseStatus();
                }
            } else if ("broadcast_match_to_live".equals(intent.getAction())) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // 直播已开场，需要进行当前页面是否需要重新定位的需求
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no data yet, the scroll is deferred to onPostLoadSuccess by setting
                        // the flag.
                        if (liveDatas == null || liveDatas.size() <= 0) {
                            needChangePosition = true;
                            return;
                        }
                        // 改变移动位置
                        changeListPosition();
                        needChangePosition = false;
                    }
                });
            }
        }
    }
}
