/*
 * Shows one match's detail screen on top of the shared video player. The screen has a header with
 * either a two-side score board or a single-event poster, a grid or a pair of buttons for the
 * match's video streams, a recommended news list and a comment toolbar. onCreate reads the match
 * ID and any MatchDetails passed in the intent, then starts the details load and the news load.
 * When details arrive, setDatas fills the header, rebuilds the stream list and picks what to play
 * through setPlayForVideo and playVideo. For unfinished two-side matches, loadMatchStatus polls
 * once a minute through mHandler, merges status and scores into mMatchDetails and redraws, until
 * onDestroy drops the pending message. finish hands the latest status, subscription flag and
 * scores back to the caller.
 */
package com.letv.watchball.rase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.commonlib.util.TimeUtil;
import com.ralreren.commonlib.util.ToastUtil;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.MatchTeamStatus;
import com.ralreren.component.sportsservice.model.NewsDescriptor;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.param.LiveStreamInfo;
import com.ralreren.component.sportsservice.param.NewsChannel;
import com.ralreren.component.sportsservice.param.Pageable;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.LauncherActivity;
import com.letv.watchball.R;
import com.letv.watchball.comments.CommentSdk;
import com.letv.watchball.common.ui.VideoPlayerActivity;
import com.letv.watchball.news.NewsAdapter;
import com.letv.watchball.person.UserCenter;
import com.letv.watchball.rss.RSSNotifyHelper;
import com.letv.watchball.shareSDK.ShareEntity;
import com.letv.watchball.shareSDK.ShowShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛详情
 */
public class RaseDetailActivity extends VideoPlayerActivity {
    /**
     * Intent extra keys: a long match ID, and a serialized MatchDetails that onCreate uses to fill
     * the header before the network load returns.
     */
    public static final String EXTRA_MATCH_ID = "extra_match_id";
    public static final String EXTRA_MATCH = "extra_match";
    /**
     * Defaults to 0 when the extra is absent. It is replaced by the ID of loaded details and is
     * used as the news channel ID, the ID in each status poll and the analytics ID.
     */
    private long mMatchId;
    /**
     * Current match state. It is set from the intent and replaced by each non-null details load.
     * Status polls and subscription callbacks patch it in place. The grid adapter, share code,
     * subscription code and finish all read it.
     */
    private MatchDetails mMatchDetails;
    /**
     * 60 * 1000 = 60000 ms between status polls.
     */
    private final static int UPDATE_DELAY_TIME = 60 * 1000;// 比赛状态自动更新间隔
    /**
     * Message code for the polling handler; onDestroy removes pending messages with this code to
     * end the poll loop.
     */
    private final static int UPDATE = 1001;
    /**
     * Comes from the "toLauncher" intent extra; when true, finish starts LauncherActivity before
     * closing this screen.
     */
    private boolean toLauncher = false;

    /**
     * Lets setPlayForVideo change the requested orientation only on its first call, so later
     * reloads and minute polls leave the orientation alone.
     */
    private boolean isFirstOpen;
    /**
     * News paging state. mPageNumber starts at 0 with 20 items per page, and loadRecommendNews
     * advances it only when news is already loaded.
     */
    private int mPageNumber = 0;
    private int mPageSize = 20;
    /**
     * Reads the page fields each time it is queried, so a new mPageNumber is picked up by the next
     * request without rebuilding this object.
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
     * Last non-empty news page received; a null or empty result leaves the previous list on
     * screen.
     */
    private List<NewsDescriptor> mNewsList;
    /**
     * Entries behind the live stream grid. setDataForVideo clears and refills this list, and the
     * grid click handler indexes into it by position.
     */
    private List<VideoStream> mVideoStreamVideoIDs;
    // view;
    private View mLayoutHeader;
    private View mViewLoading;
    private View mViewRefresh;
    private ImageView mImgLeftBtn;
    private ImageView mImgRightBtn;
    private TextView mTxtTitle;
    private View mLayoutTitleBar;
    private View mLayoutMain;
    private ListView mListNews;
    private NewsAdapter mNewsAdapter;
    private View mViewComments;
    private GridView mGridViewMatchIDs;
    private LiveStreamsGridAdpater mLiveStreamsGridAdpater;
    private TextView mTxtCollectionVideo;
    private TextView mTxtRecordVideo;

    private View mLayoutScore;
    private TextView txtAwayName;
    private TextView txtHomeName;
    private ImageView imgAwayIcon;
    private ImageView imgHomeIcon;
    private TextView txtScoreTime;
    private ImageView imgStatusBG;
    private TextView txtRaseStatus;
    private TextView txtRaseTitle;
    private View mLayoutRecommendNewsTitle;

    private View mLayoutDualTeam;
    private TextView txtDualTeamTitle;
    private TextView txtDualTeamTime;
    private ImageView imgDualTeam;
    private TextView txtDualRaseStatus;
    private ImageView imgDualStatusBG;

    /**
     * Icon URLs are held in fields because the layout listeners in setDataForScore read them after
     * the method has returned.
     */
    private String mHomeIconUrl;
    private String mAwayIconUrl;
    /**
     * Pixel size of the square team icons, read once in onCreate and used for both icon requests.
     */
    private int mMatchIconSize;
    /**
     * Created on the first successful details render; onBackPressed asks it to close the comment
     * list before leaving.
     */
    private CommentSdk commentSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rase_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent() != null) {
            mMatchId = getIntent().getLongExtra(EXTRA_MATCH_ID, 0);
            mMatchDetails = (MatchDetails) getIntent()
                    .getSerializableExtra(EXTRA_MATCH);
            toLauncher = getIntent().getBooleanExtra("toLauncher", false);
            // Only "push" and "rss" sources submit an open event, each under its own event name
            // with the match ID; other or missing values submit nothing here.
            String from = getIntent().getStringExtra("from");
            if (!StringUtil.isEmpty(from)
                    && TextUtils.equals("push", from)) {
                ORAnalyticUtil.SubmitEvent("app.push_open", "id", "" + mMatchId);
            } else if (!StringUtil.isEmpty(from)
                    && TextUtils.equals("rss", from)) {
                ORAnalyticUtil
                        .SubmitEvent("app.remind_open", "id", "" + mMatchId);
            }
        }
        isFirstOpen = true;
        // The header is inflated before the layout is set up, because initView adds it to the news
        // list and looks up the score, stream and status views inside it.
        mLayoutHeader = View.inflate(this, R.layout.rase_detail_header, null);
        // getDimension returns pixels as a float; the cast truncates it for the icon request size.
        mMatchIconSize = (int) getResources().getDimension(
                R.dimen.img_match_logo_size);
        // Views must exist before the loads and setDataForScore run, because their callbacks write
        // into views found here by findViewById.
        setLayout();
        loadDatas();
        loadRecommendNews();
        // Fills the header at once from intent-supplied details; with no details passed this does
        // nothing and the header waits for loadDatas.
        setDataForScore(mMatchDetails);
        // The view event is logged with the intent's ID, which is 0 if the extra was missing.
        ORAnalyticUtil.SubmitEvent("app.see_match", "Matchid", "" + mMatchId);
    }

    @Override
    protected void initView() {
        // One-time lookups and listener wiring below are guarded by mListNews being null. The
        // orientation block at the end runs on every call, so a repeat call only toggles
        // visibility.
        initVideoView();
        if (mListNews == null) {
            mViewLoading = findViewById(R.id.loading_container);
            // The loading indicator is shown only when no details came with the intent, since
            // otherwise the header already has content.
            if (mMatchDetails == null) {
                mViewLoading.setVisibility(View.VISIBLE);
            }

            mViewRefresh = findViewById(R.id.refresh_container);
            // The refresh button stays hidden until a details load fails; clicking it repeats
            // loadDatas.
            mViewRefresh.setVisibility(View.GONE);
            findViewById(R.id.img_refresh).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDatas();
                        }
                    });
            mLayoutTitleBar = findViewById(R.id.titlebar);
            mImgLeftBtn = (ImageView) findViewById(R.id.img_left_btn);
            mImgLeftBtn.setOnClickListener(this);
            mImgRightBtn = (ImageView) findViewById(R.id.img_right_btn);
            mImgRightBtn.setOnClickListener(this);
            mTxtTitle = (TextView) findViewById(R.id.center_text);
            mTxtTitle.setText(R.string.title_match_detail);

            // The video area starts hidden; setPlayForVideo shows it once details show something
            // playable.
            mLayoutVideo.setVisibility(View.GONE);
            mLayoutMain = findViewById(R.id.layout_rase_detail);
            mListNews = (ListView) findViewById(R.id.list_recommend_video);
            // The header is added before setAdapter, which older ListView versions require for
            // header views.
            mListNews.addHeaderView(mLayoutHeader);
            // mNewsList may still be null here; the adapter receives real data later through
            // setDatas in the news callbacks.
            mNewsAdapter = new NewsAdapter(this, mNewsList);
            mListNews.setAdapter(mNewsAdapter);

            mGridViewMatchIDs = (GridView) mLayoutHeader
                    .findViewById(R.id.grid_match_liveids);
            // The stream list may be null at this point; the adapter counts null as zero items
            // until setDataForVideo supplies entries.
            mLiveStreamsGridAdpater = new LiveStreamsGridAdpater(this,
                    mVideoStreamVideoIDs);
            mGridViewMatchIDs.setAdapter(mLiveStreamsGridAdpater);
            mGridViewMatchIDs.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            mGridViewMatchIDs
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The tapped stream plays only when a player view exists, but the
                            // selection flags below are updated either way.
                            if (mAirJordanVideoView != null) {
                                ORAnalyticUtil.SubmitEvent(
                                        "app.tap_commentary", "liveid",
                                        mVideoStreamVideoIDs.get(position).videoID);
                                playVideo(mVideoStreamVideoIDs.get(position).videoID,
                                        TYPE_LIVE_VIDEO);
                            }

                            // Marks only the tapped position as selected. For example, tapping
                            // position 1 of three streams leaves flags false, true, false, and
                            // setDatas redraws the cells with those styles.
                            for (int i = 0; i < mVideoStreamVideoIDs.size(); i++) {
                                if (i == position) {
                                    mVideoStreamVideoIDs.get(i).secleted = true;
                                } else {
                                    mVideoStreamVideoIDs.get(i).secleted = false;
                                }
                            }
                            mLiveStreamsGridAdpater
                                    .setDatas(mVideoStreamVideoIDs);
                        }
                    });
            mTxtCollectionVideo = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_video_stream_collection);
            // Both video buttons route to onClick, which reads the VideoStream tag set on them by
            // setDataForVideo.
            mTxtCollectionVideo.setOnClickListener(this);
            mTxtRecordVideo = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_video_stream_record);
            mTxtRecordVideo.setOnClickListener(this);

            // Views of the two-side score board, used when the match is a dual-team competition.
            mLayoutScore = mLayoutHeader.findViewById(R.id.layout_score);
            txtAwayName = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_item_away);
            txtHomeName = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_item_home);

            imgAwayIcon = (ImageView) mLayoutHeader
                    .findViewById(R.id.img_away_icon);
            imgHomeIcon = (ImageView) mLayoutHeader
                    .findViewById(R.id.img_home_icon);
            txtRaseTitle = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_rase_title);
            txtScoreTime = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_score_time);
            imgStatusBG = (ImageView) mLayoutHeader
                    .findViewById(R.id.img_rase_status);
            txtRaseStatus = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_rase_status);
            // Tapping either status image goes to onClick, which subscribes or unsubscribes
            // depending on the current state.
            imgStatusBG.setOnClickListener(this);
            mLayoutRecommendNewsTitle = mLayoutHeader
                    .findViewById(R.id.layout_recommend_news_title);
            // Hidden until a non-empty news page arrives.
            mLayoutRecommendNewsTitle.setVisibility(View.GONE);

            // Views of the single-event layout, shown instead of the score board when the match is
            // not a dual-team competition.
            mLayoutDualTeam = mLayoutHeader.findViewById(R.id.layout_dual_team);
            txtDualTeamTitle = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_dual_team_title);
            txtDualTeamTime = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_start_time);
            imgDualTeam = (ImageView) mLayoutHeader
                    .findViewById(R.id.img_dual_team);
            imgDualStatusBG = (ImageView) mLayoutHeader
                    .findViewById(R.id.img_dual_rase_status);
            txtDualRaseStatus = (TextView) mLayoutHeader
                    .findViewById(R.id.txt_dual_rase_status);
            imgDualStatusBG.setOnClickListener(this);

        }
        // In landscape the comments toolbar and news list are hidden so the video can take the
        // screen.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mViewComments != null) {
                mViewComments.setVisibility(View.VISIBLE);
            }
            mListNews.setVisibility(View.VISIBLE);
            // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so both branches clear
            // any system UI hiding flags on the main layout.
            mLayoutMain.setSystemUiVisibility(View.VISIBLE);
        } else {
            if (mViewComments != null) {
                mViewComments.setVisibility(View.GONE);
            }
            mListNews.setVisibility(View.GONE);
            mLayoutMain.setSystemUiVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载比赛详细信息
     */
    private void loadDatas() {
        setLoadingPanel(0, 10);
        // Fetches full details for mMatchId; the refresh button also calls this after a failure.
        SportsResource.buildMatchService().loadMatchDetails(this, mMatchId,
                new ResourceLoadingCallback<MatchDetails>() {

                    @Override
                    public void onCachedResource(MatchDetails matchDetails) {

                    }

                    @Override
                    public void onResource(MatchDetails matchDetails) {
                        // A null result is ignored. A non-null one replaces both mMatchDetails and
                        // mMatchId before rendering, so later polls and analytics use the server's
                        // ID.
                        if (matchDetails != null) {
                            mMatchDetails = matchDetails;
                            mMatchId = matchDetails.getId();
                            setDatas(matchDetails);
                        }
                    }

                    @Override
                    public void onFailure(
                            ResourceLoadingFailure resourceLoadingFailure) {
                        // Passing null makes setDatas hide the loading indicator and show the
                        // refresh button.
                        setDatas(null);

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
     * 加载比赛推荐新闻
     */
    private void loadRecommendNews() {
        // The first call asks for page 0. Each later call made while news is present asks for the
        // next page through the pageable object.
        if (mNewsList != null && mNewsList.size() > 0) {
            mPageNumber++;
        }
        // News is requested by channel, keyed by the match ID with the MATCH channel type.
        NewsChannel newsChannel = NewsChannel.builder().channelID(mMatchId)
                .channelType(NewsChannel.ResourceChannelType.MATCH).create();
        SportsResource.buildNewsService().loadNewsDescriptorsByChannel(this,
                newsChannel, pageable,
                new ResourceLoadingCallback<List<NewsDescriptor>>() {
                    @Override
                    public void onResource(List<NewsDescriptor> result) {
                        if (result != null && result.size() > 0) {
                            // Each non-empty page replaces the list instead of appending to it,
                            // and reveals the news title row.
                            RaseDetailActivity.this.mNewsList = result;
                            RaseDetailActivity.this.mNewsAdapter.setDatas(mNewsList);
                            RaseDetailActivity.this.mLayoutRecommendNewsTitle.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCachedResource(List<NewsDescriptor> result) {
                        // A cached page is handled the same way as a network page, so cached news
                        // can appear first and then be replaced.
                        if (result != null && result.size() > 0) {
                            RaseDetailActivity.this.mNewsList = result;
                            RaseDetailActivity.this.mNewsAdapter.setDatas(result);
                            RaseDetailActivity.this.mLayoutRecommendNewsTitle.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure failure) {

                    }

                    @Override
                    public Handler getHandler() {
                        return null;
                    }
                });
    }

    /**
     * 加载比赛状态信息
     */
    private void loadMatchStatus() {
        // The status service takes a list of IDs; only the current match is asked for.
        List<Long> matchIDs = new ArrayList<Long>();
        matchIDs.add(mMatchId);
        SportsResource.buildMatchService().loadLiveMatchesStatusByIDs(this,
                matchIDs, new ResourceLoadingCallback<List<MatchDetails>>() {
                    @Override
                    public void onCachedResource(List<MatchDetails> result) {

                    }

                    @Override
                    public void onResource(List<MatchDetails> result) {
                        if (result != null && result.size() > 0) {
                            for (MatchDetails matchStatus : result) {
                                // Only the entry for this match is merged, and only when the
                                // stored details hold both team lists, since scores are copied
                                // team by team by matching IDs.
                                if (matchStatus.getId().equals(mMatchId)
                                        && mMatchDetails
                                                .getAwayPlayerTeams() != null
                                        && mMatchDetails
                                                .getHomePlayerTeams() != null) {
                                    // The status is copied first, so the redraw and the playback
                                    // check below see the new state.
                                    mMatchDetails.setStatus(matchStatus
                                            .getStatus());
                                    // For example, a stored away team with ID 5 takes the current
                                    // score of the polled away team whose ID is 5; polled teams
                                    // with no matching stored ID are skipped.
                                    for (MatchTeamStatus matchTeamInfo : mMatchDetails
                                            .getAwayPlayerTeams()) {
                                        for (MatchTeamStatus matchTeamStatus : matchStatus
                                                .getAwayPlayerTeams()) {
                                            if (matchTeamStatus.getId().equals(
                                                    matchTeamInfo.getId())) {
                                                matchTeamInfo
                                                        .setCurrentScore(matchTeamStatus
                                                                .getCurrentScore());
                                            }
                                        }
                                    }

                                    for (MatchTeamStatus matchTeamInfo : mMatchDetails
                                            .getHomePlayerTeams()) {
                                        for (MatchTeamStatus matchTeamStatus : matchStatus
                                                .getHomePlayerTeams()) {
                                            if (matchTeamStatus.getId().equals(
                                                    matchTeamInfo.getId())) {
                                                matchTeamInfo
                                                        .setCurrentScore(matchTeamStatus
                                                                .getCurrentScore());
                                            }
                                        }
                                    }
                                }
                            }
                            // The score board is redrawn from the merged details after every
                            // non-empty poll result.
                            setDataForScore(mMatchDetails);

                            // For unfinished matches, running setPlayForVideo again lets a match
                            // that has just turned PLAYING start its live stream. The player state
                            // check inside keeps a running stream from restarting.
                            if (mMatchDetails != null
                                    && mMatchDetails.getStatus() != MatchDetails.MatchDetailsType.FINISHED) {
                                setPlayForVideo(mMatchDetails);
                            }

                        }
                    }

                    @Override
                    public void onFailure(ResourceLoadingFailure failure) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public Handler getHandler() {
                        return null;
                    }

                });
        // The next poll is scheduled as soon as this request is sent, whatever its outcome, so
        // polling repeats every 60 seconds until onDestroy removes UPDATE messages.
        mHandler.sendEmptyMessageDelayed(UPDATE, UPDATE_DELAY_TIME);
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs
     * loadMatchStatus on the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case UPDATE:
                loadMatchStatus();

                break;
            }
        }
    };

    /**
     * Renders a loaded match, or shows the refresh button when given null. The details load calls
     * it on both success and failure.
     */
    private void setDatas(MatchDetails matchDetails) {
        mViewLoading.setVisibility(View.GONE);
        if (matchDetails != null) {
            mViewRefresh.setVisibility(View.GONE);
            mMatchDetails = matchDetails;

            if (matchDetails != null) {
                // Polling starts only for unfinished dual-team matches, the only layout with a
                // score board to refresh.
                if (matchDetails.getStatus() != MatchDetails.MatchDetailsType.FINISHED
                        && matchDetails.isDualTeamCompetition()) {
                    loadMatchStatus();
                }
            }
            // The order is score board, stream list, then playback. The comment toolbar comes last
            // because it reads the video area visibility that setPlayForVideo has just set.
            setDataForScore(matchDetails);
            setDataForVideo(matchDetails);
            setPlayForVideo(matchDetails);
            // The toolbar is added once; later reloads, such as after a refresh, reuse the
            // existing one.
            if (mViewComments == null) {
                commentSdk = new CommentSdk(this);
                // The sixth argument is true when the video area is showing and false otherwise;
                // the other arguments are the match ID as text and the match name.
                if (mLayoutVideo.getVisibility() == View.VISIBLE) {
                    mViewComments = commentSdk.addCommentToolbar(this, ""
                            + matchDetails.getId(), matchDetails.getName(), "",
                            true, true, null);
                } else {
                    mViewComments = commentSdk.addCommentToolbar(this, ""
                            + matchDetails.getId(), matchDetails.getName(), "",
                            true, false, null);
                }
            }
        } else {
            mViewRefresh.setVisibility(View.VISIBLE);
        }
        // The loading panel is moved to 100 of 100 on both the success and failure paths.
        setLoadingPanel(100, 100);

    }

    private void setPlayForVideo(MatchDetails matchDetails) {
        // Picks one of four outcomes from status and available IDs: the first live stream, the
        // highlights video, the full replay, or no video. For example, a FINISHED match with both
        // IDs plays highlights, and one with only a replay ID plays the replay.
        if (matchDetails.getStatus() == MatchDetails.MatchDetailsType.PLAYING
                && matchDetails.getOrderedLiveVideoIDs() != null
                && matchDetails.getOrderedLiveVideoIDs().size() > 0) {
            // 当前比赛正在进行，且有直播流时，显示视频，直播流为orderedLiveVideoIDs中的第一个video

            String liveID = matchDetails.getOrderedLiveVideoIDs().get(0)
                    .getLiveID();
            // Live streams have no timeline, so the progress controls are hidden.
            currTime.setVisibility(View.GONE);
            totalTime.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            // An empty first live ID leaves the video area as it was; it is neither shown nor
            // hidden here.
            if (!StringUtil.isEmpty(liveID)) {
                if (isFirstOpen) {
                    // Live playback lets the orientation follow the sensor, while finished videos
                    // use the user's setting and matches without video stay in portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    isAutoLand = true;
                    isAutoPor = true;
                    isFirstOpen = false;
                }
                // The video area takes the title bar's place at the top whenever there is
                // something to play.
                mLayoutVideo.setVisibility(View.VISIBLE);
                mLayoutTitleBar.setVisibility(View.GONE);

                // Playback starts only when the player state is known and IDLE or STOPPED. Minute
                // polls that call this again therefore do not restart a stream that is loading or
                // playing.
                if (mMediaPlayerState != null) {// 防止多次重复初始化。
                    if (mMediaPlayerState == AirJordanVideoView.MediaPlayerState.IDLE
                            || mMediaPlayerState == AirJordanVideoView.MediaPlayerState.STOPPED) {
                        playVideo(liveID, TYPE_LIVE_VIDEO);
                        animChangeScoreView(true);
                    }
                }
            }

        } else if (matchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED
                && !StringUtil.isEmpty(matchDetails.getCollectionVideoID())) {
            // 当前比赛已结束，显示精彩集锦视频
            if (isFirstOpen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                isAutoLand = true;
                isAutoPor = true;
                isFirstOpen = false;
            }
            mLayoutVideo.setVisibility(View.VISIBLE);
            mLayoutTitleBar.setVisibility(View.GONE);
            // Recorded videos have a timeline, so the progress controls are shown again.
            currTime.setVisibility(View.VISIBLE);
            totalTime.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            if (mMediaPlayerState != null) {// 防止多次重复初始化。
                if (mMediaPlayerState == AirJordanVideoView.MediaPlayerState.IDLE
                        || mMediaPlayerState == AirJordanVideoView.MediaPlayerState.STOPPED) {
                    // The ID is concatenated with "" before being passed as the video ID string.
                    playVideo(matchDetails.getCollectionVideoID() + "",
                            TYPE_COLLECTION_VIDEO);
                }
            }

        } else if (matchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED
                && !StringUtil.isEmpty(matchDetails.getRecordVideoID())) {
            // 当前比赛已结束，显示录播视频
            if (isFirstOpen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                isAutoLand = true;
                isAutoPor = true;
                isFirstOpen = false;
            }
            mLayoutVideo.setVisibility(View.VISIBLE);
            mLayoutTitleBar.setVisibility(View.GONE);
            currTime.setVisibility(View.VISIBLE);
            totalTime.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            if (mMediaPlayerState != null) {// 防止多次重复初始化。
                if (mMediaPlayerState == AirJordanVideoView.MediaPlayerState.IDLE
                        || mMediaPlayerState == AirJordanVideoView.MediaPlayerState.STOPPED) {
                    playVideo(matchDetails.getRecordVideoID() + "",
                            TYPE_RECORD_VIDEO);
                }
            }

        } else
        // 默认情况，不显示视频
        {
            if (isFirstOpen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFirstOpen = false;
            }
            // With nothing to play, the title bar returns, with its back and share buttons.
            mLayoutVideo.setVisibility(View.GONE);
            mLayoutTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Video kinds passed to playVideo; each picks a media type, a required match status and which
     * video button is highlighted.
     */
    private static final int TYPE_LIVE_VIDEO = 1;
    private static final int TYPE_COLLECTION_VIDEO = 2;
    private static final int TYPE_RECORD_VIDEO = 3;

    private void playVideo(String videoID, int videoType) {

        // The ID and title are stored in the player's fields before any network check, so they are
        // set even when the Wi-Fi tip is shown instead of loading.
        mPlayId = videoID;
        mPlayTitle = mMatchDetails.getName();
        // Without a player view, nothing below runs.
        if (mAirJordanVideoView != null) {
            switch (videoType) {
            case TYPE_LIVE_VIDEO:// 播放直播
                if (mMatchDetails != null) {
                    // Live streams play only while the match is PLAYING, and the stream grid is
                    // shown alongside.
                    if (mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.PLAYING) {
                        mGridViewMatchIDs.setVisibility(View.VISIBLE);
                        // For single-event matches, the poster image and subscribe control are
                        // hidden while a video plays.
                        if (!mMatchDetails.isDualTeamCompetition()) {
                            imgDualTeam.setVisibility(View.GONE);
                            imgDualStatusBG.setVisibility(View.GONE);
                            txtDualRaseStatus.setVisibility(View.GONE);
                        }
                        mMediaType = AirJordanVideoView.MediaType.LIVE;
                        // Wi-Fi loads at once. Mobile data shows the Wi-Fi tip in the error layout
                        // instead of loading. With neither network available, nothing happens.
                        if (NetworkUtil.isWIFIAvailable(this)) {
                            // Setting LOADING before the load makes the state check in
                            // setPlayForVideo skip repeat starts while this stream opens.
                            mMediaPlayerState = AirJordanVideoView.MediaPlayerState.LOADING;
                            mAirJordanVideoView.load(videoID, AirJordanVideoView.MediaType.LIVE,
                                    mPlayTitle);
                        } else if (NetworkUtil.isUsingMobileNetwork(this)) {
                            mLayoutError.setVisibility(View.VISIBLE);
                            mImgError
                                    .setBackgroundResource(R.drawable.player_icon_tips_play);
                            mTxtError.setText(getString(R.string.player_tips_wifi));

                        }
                    }
                }

                break;
            case TYPE_COLLECTION_VIDEO:// 播放精彩集锦
                if (mMatchDetails != null) {
                    // Highlights and replays play only for FINISHED matches.
                    if (mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED) {
                        if (!mMatchDetails.isDualTeamCompetition()) {
                            imgDualTeam.setVisibility(View.GONE);
                            imgDualStatusBG.setVisibility(View.GONE);
                            txtDualRaseStatus.setVisibility(View.GONE);
                        }
                        // false selects the highlights button and clears the replay button.
                        changeVideoBtnState(false);
                        mMediaType = AirJordanVideoView.MediaType.VOD;

                        if (NetworkUtil.isWIFIAvailable(this)) {
                            mAirJordanVideoView.load(videoID, AirJordanVideoView.MediaType.VOD,
                                    mPlayTitle);
                        } else if (NetworkUtil.isUsingMobileNetwork(this)) {
                            mLayoutError.setVisibility(View.VISIBLE);
                            mImgError
                                    .setBackgroundResource(R.drawable.player_icon_tips_play);
                            mTxtError.setText(getString(R.string.player_tips_wifi));
                        }

                    }
                }

                break;
            case TYPE_RECORD_VIDEO:// 播放录播视频
                if (mMatchDetails != null) {
                    if (mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED) {

                        if (!mMatchDetails.isDualTeamCompetition()) {
                            imgDualTeam.setVisibility(View.GONE);
                            imgDualStatusBG.setVisibility(View.GONE);
                            txtDualRaseStatus.setVisibility(View.GONE);
                        }

                        // true selects the replay button and clears the highlights button.
                        changeVideoBtnState(true);

                        mMediaType = AirJordanVideoView.MediaType.VOD;

                        if (NetworkUtil.isWIFIAvailable(this)) {
                            mAirJordanVideoView.load(videoID, AirJordanVideoView.MediaType.VOD,
                                    mPlayTitle);
                        } else if (NetworkUtil.isUsingMobileNetwork(this)) {
                            mLayoutError.setVisibility(View.VISIBLE);
                            mImgError
                                    .setBackgroundResource(R.drawable.player_icon_tips_play);
                            mTxtError.setText(getString(R.string.player_tips_wifi));

                        }

                    }
                }

                break;

            default:
                mLayoutVideo.setVisibility(View.GONE);
                mLayoutTitleBar.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Rebuilds the stream choices for the current status: two video buttons for finished matches,
     * or the live stream grid otherwise.
     */
    private void setDataForVideo(MatchDetails matchDetails) {
        if (mVideoStreamVideoIDs == null) {
            mVideoStreamVideoIDs = new ArrayList<VideoStream>();
        }
        // The list is cleared in place, so any holder of the same list reference sees the new
        // entries.
        mVideoStreamVideoIDs.clear();
        // Finished matches show the highlights and replay buttons and hide the grid.
        if (matchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED) {
            mTxtRecordVideo.setVisibility(View.VISIBLE);
            mTxtCollectionVideo.setVisibility(View.VISIBLE);
            mGridViewMatchIDs.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(matchDetails.getCollectionVideoID())) {
                VideoStream videoStream = new VideoStream();
                videoStream.name = getResources().getString(
                        R.string.video_stream_collection_name);
                videoStream.videoID = matchDetails.getCollectionVideoID();
                videoStream.mediaType = AirJordanVideoView.MediaType.VOD;
                // The VideoStream tag is what onClick reads to get the video ID; clicks on
                // untagged buttons are ignored there.
                mTxtCollectionVideo.setTag(videoStream);
                mTxtCollectionVideo.setEnabled(true);
                mTxtCollectionVideo.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                mTxtCollectionVideo
                        .setBackgroundResource(R.drawable.match_video_stream_normal);

            } else {
                // With no highlights ID, the button is disabled and drawn with the disabled
                // background.
                mTxtCollectionVideo.setEnabled(false);
                mTxtCollectionVideo
                        .setBackgroundResource(R.drawable.match_video_stream_disable);
            }

            if (!StringUtil.isEmpty(matchDetails.getRecordVideoID())) {
                VideoStream videoStream = new VideoStream();
                videoStream.name = getResources().getString(
                        R.string.video_stream_record_name);
                videoStream.videoID = matchDetails.getRecordVideoID();
                videoStream.mediaType = AirJordanVideoView.MediaType.VOD;
                mTxtRecordVideo.setTag(videoStream);
                mTxtRecordVideo.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                mTxtRecordVideo
                        .setBackgroundResource(R.drawable.match_video_stream_normal);

                mTxtRecordVideo.setEnabled(true);
            } else {
                // With no replay ID, the button is disabled and drawn with the disabled
                // background.
                mTxtRecordVideo.setEnabled(false);
                mTxtRecordVideo
                        .setBackgroundResource(R.drawable.match_video_stream_disable);
            }
        } else {
            mTxtRecordVideo.setVisibility(View.GONE);
            mTxtCollectionVideo.setVisibility(View.GONE);
            mGridViewMatchIDs.setVisibility(View.VISIBLE);
            if (matchDetails.getOrderedLiveVideoIDs() != null
                    && matchDetails.getOrderedLiveVideoIDs().size() > 0) {
                // Adds one entry per live stream in server order, using the default label for
                // blank names. The first entry is preselected, matching setPlayForVideo, which
                // plays the first live ID.
                for (int i = 0; i < matchDetails.getOrderedLiveVideoIDs().size(); i++) {
                    LiveStreamInfo streamInfo = matchDetails
                            .getOrderedLiveVideoIDs().get(i);
                    VideoStream videoStream = new VideoStream();
                    if (StringUtil.isEmpty(streamInfo.getName())) {
                        videoStream.name = getResources().getString(
                                R.string.video_stream_live_name);
                    } else {
                        videoStream.name = streamInfo.getName();
                    }
                    videoStream.videoID = streamInfo.getLiveID();
                    videoStream.mediaType = AirJordanVideoView.MediaType.LIVE;

                    if (i == 0) {
                        videoStream.secleted = true;
                    } else {
                        videoStream.secleted = false;
                    }
                    mVideoStreamVideoIDs.add(videoStream);
                }

                mLiveStreamsGridAdpater.setDatas(mVideoStreamVideoIDs);
            }else if((mMatchDetails != null) && ("nba".equalsIgnoreCase(mMatchDetails.getMatchSubclassName()))){
                ToastUtil.shortShow(this, getString(R.string.toast_nba_video));
            }

        }
    }

    /**
     * Grid adapter for live stream buttons. Each cell's style depends on the outer mMatchDetails
     * status and on the entry's ID and selection flag.
     */
    public class LiveStreamsGridAdpater extends BaseAdapter {
        private List<VideoStream> datas;
        private Context mContext;

        public LiveStreamsGridAdpater(Context context, List<VideoStream> data) {
            datas = data;
            mContext = context;
        }

        public void setDatas(List<VideoStream> data) {
            datas = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws nothing before setDataForVideo runs.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // The inflated cell's text view is cached in a holder stored as the view's tag, so
            // recycled cells skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.rase_stream_grid_item, null);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.txt_item);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry or null name shows an empty label.
            if (datas.get(position) != null && datas.get(position).name != null) {
                holder.txtName.setText(String.valueOf(datas.get(position).name));
            } else {
                holder.txtName.setText("");
            }
            // Before the match starts, every cell is disabled and grey. After that, cells with an
            // empty ID are disabled, the rest are enabled, and selected cells get the highlighted
            // background with white text.
            if (mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED) {
                holder.txtName.setEnabled(false);
                holder.txtName
                        .setBackgroundResource(R.drawable.match_live_stream_disable);
                holder.txtName.setTextColor(getResources().getColor(
                        R.color.color_time_txt));
            } else {
                if (StringUtil.isEmpty(datas.get(position).videoID)) {
                    holder.txtName.setEnabled(false);
                    holder.txtName
                            .setBackgroundResource(R.drawable.match_live_stream_disable);
                    holder.txtName.setTextColor(getResources().getColor(
                            R.color.color_time_txt));
                } else {
                    holder.txtName.setEnabled(true);
                    if (datas.get(position).secleted) {
                        holder.txtName
                                .setBackgroundResource(R.drawable.match_live_stream_select);
                        holder.txtName.setTextColor(getResources().getColor(
                                R.color.white));
                    } else {
                        holder.txtName
                                .setBackgroundResource(R.drawable.match_live_stream_normal);
                        holder.txtName.setTextColor(getResources().getColor(
                                R.color.color_title_bg));
                    }

                }

            }

            return convertView;
        }

        class ViewHolder {
            TextView txtName;
        }
    }

    /**
     * 切换视频播放按钮状态
     * 
     * @param isRecord
     */
    private void changeVideoBtnState(boolean isRecord) {
        // After each call exactly one of the two buttons is selected: true selects replay, false
        // selects highlights. The other button is reset to the normal style only if it was
        // selected.
        if (isRecord) {
            if (mTxtCollectionVideo.isSelected()) {
                mTxtCollectionVideo.setSelected(false);
                mTxtCollectionVideo
                        .setBackgroundResource(R.drawable.match_video_stream_normal);
                mTxtCollectionVideo.setTextColor(getResources().getColor(
                        R.color.color_title_bg));

            }
            mTxtRecordVideo.setSelected(true);
            mTxtRecordVideo
                    .setBackgroundResource(R.drawable.match_video_stream_select);
            mTxtRecordVideo.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTxtCollectionVideo.setSelected(true);
            mTxtCollectionVideo
                    .setBackgroundResource(R.drawable.match_video_stream_select);
            mTxtCollectionVideo.setTextColor(getResources().getColor(
                    R.color.white));
            if (mTxtRecordVideo.isSelected()) {
                mTxtRecordVideo.setSelected(false);
                mTxtRecordVideo
                        .setBackgroundResource(R.drawable.match_video_stream_normal);
                mTxtRecordVideo.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
            }

        }
    }

    /**
     * One stream choice: its label, the ID passed to playVideo, its media type, and whether its
     * grid cell is highlighted.
     */
    class VideoStream {
        AirJordanVideoView.MediaType mediaType;
        String name;
        String videoID;
        boolean secleted;
    }

    /**
     * Fills whichever header fits the match. Single-event matches get a poster, name, start time
     * and subscribe control; dual-team matches get the score board. Null details leave the header
     * unchanged.
     */
    private void setDataForScore(MatchDetails matchDetails) {
        if (matchDetails != null) {

            StringBuilder builder = new StringBuilder();
            // The start time is formatted as "MM-dd HH:mm" and appears in both layouts.
            String startTime = TimeUtil.formatTime(matchDetails.getStartTime()
                    .getTime(), "MM-dd HH:mm");
            if (!matchDetails.isDualTeamCompetition()) {
                mLayoutDualTeam.setVisibility(View.VISIBLE);
                mLayoutScore.setVisibility(View.GONE);
                txtDualTeamTitle.setText(matchDetails.getName());
                // 15 px of left padding is applied to both text lines of the single-event layout.
                txtDualTeamTitle.setPadding(15, 0, 0, 0);
                txtDualTeamTime.setText(startTime);
                txtDualTeamTime.setPadding(15, 0, 0, 0);

                String imgUrl = matchDetails.getMatchPosterImageUrl();
                // An empty poster URL falls back to the default image instead of a network load.
                if (!StringUtil.isEmpty(imgUrl)) {
                    ImageSpec imageSpec = ImageSpec.with(imgUrl).create();
                    SportsResource.buildImageService().loadImage(imgDualTeam,
                            imageSpec);
                } else {
                    imgDualTeam.setImageResource(R.drawable.middle_img_default);
                }

                // The subscribe control appears only before the match starts. Subscribed matches
                // show the chosen icon with empty text; others show the subscribe label on the
                // green icon.
                if (matchDetails.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED) {
                    txtDualRaseStatus.setVisibility(View.VISIBLE);
                    imgDualStatusBG.setVisibility(View.VISIBLE);
                    if (matchDetails.isSubscribed()) {
                        txtDualRaseStatus.setText("");
                        imgDualStatusBG.setImageResource(R.drawable.live_round_choose);
                    } else {
                        txtDualRaseStatus
                                .setText(getString(R.string.match_status_subscrip));
                        imgDualStatusBG.setImageResource(R.drawable.live_round_green);

                    }
                } else {
                    imgDualStatusBG.setVisibility(View.GONE);
                    txtDualRaseStatus.setVisibility(View.GONE);
                }

            } else {
                mLayoutDualTeam.setVisibility(View.GONE);
                mLayoutScore.setVisibility(View.VISIBLE);
                // title
                if (!StringUtil.isEmpty(startTime)) {
                    builder.append(startTime);
                }
                if (!StringUtil.isEmpty(matchDetails.getMatchSubclassName())) {
                    builder.append("  ").append(
                            matchDetails.getMatchSubclassName());

                }

                if (!StringUtil.isEmpty(matchDetails.getGroups())) {
                    builder.append("   ").append(matchDetails.getGroups());

                }

                if (!StringUtil.isEmpty(matchDetails.getRoundName())) {
                    builder.append("   ").append(matchDetails.getRoundName());

                }

                txtRaseTitle.setText(builder.toString());
                String matchName = matchDetails.getMatchSubclassName();
                // away player

                if (matchDetails.getAwayPlayerTeams() != null
                        && matchDetails.getAwayPlayerTeams().size() > 0
                        && (!"nba".equalsIgnoreCase(matchName) || (matchDetails.getHomePlayerTeams() != null && matchDetails.getHomePlayerTeams().size() > 0))) {
                    // For "nba" the right (away) slot shows the first home team's icon, and the
                    // left slot shows the first away team's, matching the reversed score order
                    // below.
                    if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                        // For "nba" this block runs only when both lists are non-empty, since it
                        // reads the home list here; other subclasses need only away teams.
                        mAwayIconUrl = matchDetails.getHomePlayerTeams().get(0).getImageUrl();
                    } else{
                        mAwayIconUrl = matchDetails.getAwayPlayerTeams().get(0)
                                .getImageUrl();
                    }
                    
                    // The icon load waits for the next global layout, and the listener removes
                    // itself on its first call, so each setDataForScore call loads the icon once
                    // after layout.
                    if (!StringUtil.isEmpty(mAwayIconUrl)) {
                        ViewTreeObserver acitonAwayObs = imgAwayIcon
                                .getViewTreeObserver();
                        acitonAwayObs
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        imgAwayIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        // The icon is cropped to a square of mMatchIconSize
                                        // pixels, with a default placeholder while loading.
                                        ImageSpec imageSpecAway = ImageSpec
                                                .crop(mAwayIconUrl)
                                                .aspectRatio("11")
                                                .placeholder(
                                                        R.drawable.match_icon_default)
                                                .size(new ImageSpec.Size(
                                                        mMatchIconSize,
                                                        mMatchIconSize))
                                                .create();
                                        SportsResource
                                                .buildImageService()
                                                .loadImage(imgAwayIcon,
                                                        imageSpecAway);
                                    }
                                });

                    }
                    // With two or more teams, the first two names are joined with "/", for example
                    // "A/B", and any others are ignored. With one team, "nba" takes the name from
                    // the home list instead.
                    if (matchDetails.getAwayPlayerTeams().size() > 1) {
                        txtAwayName.setText(matchDetails.getAwayPlayerTeams()
                                .get(0).getName()
                                + "/"
                                + matchDetails.getAwayPlayerTeams().get(1)
                                        .getName());
                    } else{
                        if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                            txtAwayName.setText(matchDetails
                                    .getHomePlayerTeams().get(0).getName());
                        }else{
                            txtAwayName.setText(matchDetails
                                    .getAwayPlayerTeams().get(0).getName());
                        }
                    }
                        
                }

                // home player
                if (matchDetails.getHomePlayerTeams() != null
                        && matchDetails.getHomePlayerTeams().size() > 0
                        && (!"nba".equalsIgnoreCase(matchName) || (matchDetails.getAwayPlayerTeams() != null && matchDetails.getAwayPlayerTeams().size() > 0))) {
                    
                    // This mirrors the away side: for "nba" the left icon and name come from the
                    // first away team.
                    if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                        mHomeIconUrl = matchDetails.getAwayPlayerTeams().get(0).getImageUrl();
                    } else{
                        mHomeIconUrl = matchDetails.getHomePlayerTeams().get(0)
                        .getImageUrl();
                    }
                    
                    if (!StringUtil.isEmpty(mHomeIconUrl)) {

                        ViewTreeObserver acitonHomeObs = imgAwayIcon
                                .getViewTreeObserver();
                        acitonHomeObs
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        imgAwayIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        ImageSpec imageSpecHome = ImageSpec
                                                .crop(mHomeIconUrl)
                                                .aspectRatio("11")
                                                .placeholder(
                                                        R.drawable.match_icon_default)
                                                .size(new ImageSpec.Size(
                                                        mMatchIconSize,
                                                        mMatchIconSize))
                                                .create();
                                        SportsResource
                                                .buildImageService()
                                                .loadImage(imgHomeIcon,
                                                        imageSpecHome);
                                    }
                                });
                    }
                    // With two or more teams, the first two names are joined with "/". With one
                    // team, "nba" takes the name from the away list.
                    if (matchDetails.getHomePlayerTeams().size()>1) {
                        txtHomeName.setText(matchDetails.getHomePlayerTeams()
                                .get(0).getName()
                                + "/"
                                + matchDetails.getHomePlayerTeams().get(1)
                                        .getName());
                    } else {
                        if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                            txtHomeName.setText(matchDetails
                                    .getAwayPlayerTeams().get(0).getName());
                        }else{
                            txtHomeName.setText(matchDetails
                                    .getHomePlayerTeams().get(0).getName());
                        }
                    }
                }

                // score
                if ((matchDetails.getAwayPlayerTeams() != null)
                        && (matchDetails.getHomePlayerTeams() != null)
                        && (matchDetails.getAwayPlayerTeams().size() > 0)
                        && (matchDetails.getHomePlayerTeams().size() > 0)
                        && (matchDetails.getStatus() != MatchDetails.MatchDetailsType.UNSTARTED)) {

                    // The home score comes first: home 2 and away 1 gives "2  -  1". For "nba" the
                    // order is reversed to "1  -  2", matching the swapped icons and names.
                    String score = matchDetails.getHomePlayerTeams().get(0)
                            .getCurrentScore()
                            + "  -  "
                            + matchDetails.getAwayPlayerTeams().get(0)
                                    .getCurrentScore();
                    
                    if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                        score = matchDetails.getAwayPlayerTeams().get(0)
                                .getCurrentScore()
                                + "  -  "
                                + matchDetails.getHomePlayerTeams().get(0)
                                        .getCurrentScore();
                    }

                    txtScoreTime.setText(score);

                } else {
                    // Before the start, or when either team list is missing or empty, only the
                    // separator is shown.
                    txtScoreTime.setText("  -  ");
                }

                // status
                if (matchDetails.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED) {
                    txtRaseStatus.setVisibility(View.VISIBLE);
                    imgStatusBG.setVisibility(View.VISIBLE);
                    // Before the start, the score is made INVISIBLE rather than GONE, so it keeps
                    // its space while the subscribe control is shown.
                    txtScoreTime.setVisibility(View.INVISIBLE);
                    if (matchDetails.isSubscribed()) {
                        txtRaseStatus.setText("");
                        imgStatusBG.setImageResource(R.drawable.live_round_choose);
                    } else {
                        txtRaseStatus.setText(getString(R.string.match_status_subscrip));
                        imgStatusBG.setImageResource(R.drawable.live_round_green);
                        txtRaseStatus.setTextColor(getResources().getColor(
                                R.color.match_status_subscrip_text_color));
                    }
                } else {
                    txtRaseStatus.setVisibility(View.GONE);
                    imgStatusBG.setVisibility(View.GONE);
                    txtScoreTime.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private void animChangeScoreView(boolean toSmall) {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // With no details loaded, no result is set and the caller gets the default result.
        if (mMatchDetails != null) {
            Intent data = new Intent();
            // The caller receives the ID, subscription flag and status, so its list can reflect
            // changes made here, including subscriptions and polled scores.
            data.putExtra("extra_request_match_id", mMatchDetails.getId());
            data.putExtra("extra_request_subscrip_status",
                    mMatchDetails.isSubscribed());
            data.putExtra("extra_request_match_status",
                    mMatchDetails.getStatus());
            if (mMatchDetails.isDualTeamCompetition()) {
                // A missing or empty team list throws here. The exception is swallowed so finish
                // still sets the result, just without scores.
                try {
                    data.putExtra("extra_request_away_score",
                            mMatchDetails.getAwayPlayerTeams().get(0)
                                    .getCurrentScore());
                    data.putExtra("extra_request_home_score",
                            mMatchDetails.getHomePlayerTeams().get(0)
                                    .getCurrentScore());
                } catch (Exception e) {
                }
            }
            setResult(RESULT_OK, data);

        }
        // The launcher is started before super.finish, so it opens as this screen closes.
        if (toLauncher) {
            startActivity(new Intent(RaseDetailActivity.this,
                    LauncherActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing pending UPDATE messages ends the one-minute poll loop started by setDatas.
        mHandler.removeMessages(UPDATE);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change re-runs setLayout, so the views adjust to the new orientation
        // without reloading match data.
        setLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Three different views open the share dialog: the title bar button, the player's share
        // control and the share button on the error layout.
        switch (v.getId()) {
        case R.id.img_right_btn:
        case R.id.ctrl_sys_share:
        case R.id.img_error_share:
            // Rapid repeated taps are filtered out, and nothing is shared before details exist.
            if (!Utils.isFastDoubleClick() && mMatchDetails != null) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.id = mMatchDetails.getId();
                // Share content follows the status. Unstarted matches share the default title and
                // URL. Finished matches share a page URL built from the highlights ID, or from the
                // replay ID when there is no highlights ID. Playing matches share a URL built from
                // the first stream ID. Every other case falls back to the default title and URL.
                if (mMatchDetails != null
                        && mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED) {
                    shareEntity.title = getString(R.string.share_title_default);
                    shareEntity.url = getString(R.string.share_url_default);
                } else if (mMatchDetails != null
                        && mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED
                        && !StringUtil.isEmpty(mMatchDetails
                                .getCollectionVideoID())) {
                    shareEntity.url = "http://www.letv.com/ptv/vplay/"
                            + mMatchDetails.getCollectionVideoID() + ".html";
                    shareEntity.title = getString(R.string.share_title_collection_pre)
                            + mMatchDetails.getName();
                    shareEntity.imagePath = mMatchDetails
                            .getMatchPosterImageUrl();
                } else if (mMatchDetails != null
                        && mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.FINISHED
                        && !StringUtil.isEmpty(mMatchDetails.getRecordVideoID())) {
                    shareEntity.url = "http://www.letv.com/ptv/vplay/"
                            + mMatchDetails.getRecordVideoID() + ".html";
                    shareEntity.title = getString(R.string.share_title_record_pre)
                            + mMatchDetails.getName();
                    shareEntity.imagePath = mMatchDetails
                            .getMatchPosterImageUrl();
                } else if (mMatchDetails != null
                        && mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.PLAYING
                        && mVideoStreamVideoIDs != null
                        && mVideoStreamVideoIDs.size() > 0) {
                    shareEntity.url = "http://m.letv.com/live/play_sports.html?id="
                            + mVideoStreamVideoIDs.get(0).videoID;
                    shareEntity.title = getString(R.string.share_title_live_pre)
                            + mMatchDetails.getName();
                    shareEntity.imagePath = mMatchDetails
                            .getMatchPosterImageUrl();
                } else {
                    shareEntity.title = getString(R.string.share_title_default);
                    shareEntity.url = getString(R.string.share_url_default);
                }
                // Site name and site URL are set the same way for every share.
                shareEntity.site = getResources().getString(R.string.app_name);
                shareEntity.siteUrl = "www.ralreren.com";
                ORAnalyticUtil.SubmitEvent("app.prepare_share_match", "matchid", ""+mMatchId);
                
                Intent intent = new Intent(this, ShowShareDialog.class);
                intent.putExtra("extra_share_data", shareEntity);
                // The extra_from value 2 is passed with the entity to the dialog activity.
                intent.putExtra("extra_from", 2);
                startActivity(intent);
            }
            break;
        case R.id.img_rase_status:
        case R.id.img_dual_rase_status:
            // The view ID is passed on so the callback updates the status image that was tapped.
            subScripUnstartMatch(v.getId());
            break;
        case R.id.txt_video_stream_collection:
            // The VideoStream tag comes from setDataForVideo; a button without a tag ignores the
            // click.
            if (mAirJordanVideoView != null && v.getTag() != null) {
                VideoStream tag = (VideoStream) v.getTag();
                playVideo(tag.videoID, TYPE_COLLECTION_VIDEO);
                ORAnalyticUtil.SubmitEvent("app.matchdetail_highlight_click");
            }

            break;
        case R.id.txt_video_stream_record:
            if (mAirJordanVideoView != null && v.getTag() != null) {
                VideoStream tag = (VideoStream) v.getTag();
                playVideo(tag.videoID, TYPE_RECORD_VIDEO);
                ORAnalyticUtil.SubmitEvent("app.matchdetail_record_click");
            }

            break;
        case R.id.img_left_btn:
            finish();
            break;
        default:
            // Other IDs, such as the player controls, fall through to the player base class.
            super.onClick(v);
            break;
        }
    }

    /**
     * 订阅未开赛比赛
     */
    private void subScripUnstartMatch(final int viewId) {
        // Subscribing is allowed only for unstarted, unsubscribed matches; unsubscribing is
        // allowed for any subscribed match, whatever its status. Each request carries the user
        // name from UserCenter.
        if (mMatchDetails != null
                && mMatchDetails.getStatus() == MatchDetails.MatchDetailsType.UNSTARTED
                && !mMatchDetails.isSubscribed()) {
            // 订阅
            SportsResource
                    .buildSubscriptionService(true)
                    .subscribeToMatch(
                            this,
                            mMatchDetails.getId(),
                            new UserCenter(this).getUserName(),
                            new ResourceLoadingCallback<Boolean>() {

                                @Override
                                public void onResource(Boolean isSuccess) {

                                    // The tapped view ID decides which layout's text and icon
                                    // switch to the subscribed look.
                                    if (viewId == R.id.img_rase_status) {
                                        txtRaseStatus.setText("");
                                        imgStatusBG.setImageResource(R.drawable.live_round_choose);
                                    } else if (viewId == R.id.img_dual_rase_status) {
                                        txtDualRaseStatus.setText("");
                                        imgDualStatusBG.setImageResource(R.drawable.live_round_choose);
                                    }
                                    // The local flag changes only in this callback; failure and
                                    // cancel leave both the view and the flag as they were.
                                    mMatchDetails.setSubscribed(true);
                                    ToastUtil.shortShow(RaseDetailActivity.this,
                                            getString(R.string.subscription_succes));
                                    // The local notification helper is told about the change
                                    // together with the match details.
                                    RSSNotifyHelper
                                            .setSubscribed(
                                                    true,
                                                    getBaseContext(),
                                                    mMatchDetails);
                                    ORAnalyticUtil.SubmitEvent("app.subscription", "matchid", ""+mMatchDetails.getId());
                                }

                                @Override
                                public void onCachedResource(Boolean result) {

                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFailure(
                                        ResourceLoadingFailure failure) {

                                }

                                @Override
                                public Handler getHandler() {
                                    return null;
                                }

                            });

        } else if (mMatchDetails != null && mMatchDetails.isSubscribed()) {// 取消订阅
            SportsResource.buildSubscriptionService(true)
                    .unsubscribeToMatch(this,
                            new UserCenter(this).getUserName(),
                            mMatchDetails.getId(),
                            new ResourceLoadingCallback<Boolean>() {

                                @Override
                                public void onResource(Boolean isSuccess) {

                                    // Unsubscribing restores the subscribe label and green icon on
                                    // whichever status image was tapped.
                                    if (viewId == R.id.img_rase_status) {
                                        txtRaseStatus.setText(getString(R.string.match_status_subscrip));
                                        imgStatusBG.setImageResource(R.drawable.live_round_green);
                                        txtRaseStatus.setTextColor(getResources().getColor(
                                                R.color.match_status_subscrip_text_color));
                                    } else if (viewId == R.id.img_dual_rase_status) {
                                        txtDualRaseStatus.setText(getString(R.string.match_status_subscrip));
                                        imgDualStatusBG.setImageResource(R.drawable.live_round_green);
                                    }
                                    // Clearing the flag lets the next tap subscribe again, and
                                    // finish reports the new value.
                                    mMatchDetails.setSubscribed(false);
                                    ToastUtil.shortShow(RaseDetailActivity.this,
                                            getString(R.string.unsubscription_succes));
                                    RSSNotifyHelper.setSubscribed(false,
                                            getBaseContext(), mMatchDetails);
                                    ORAnalyticUtil.SubmitEvent("app.unsubscription_matchdetail",
                                            "matchid", "" + mMatchId);

                                }

                                @Override
                                public void onCachedResource(Boolean result) {

                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFailure(
                                        ResourceLoadingFailure failure) {

                                }

                                @Override
                                public Handler getHandler() {
                                    return null;
                                }

                            });

        }
    }
    
    @Override
    public void onBackPressed() {
        // In portrait, once the comment toolbar exists, back first asks the SDK to close an open
        // comment list; the screen leaves only when closeCommentList returns false. In landscape,
        // back goes straight to the base class.
        if (commentSdk != null && currentOrientation != Configuration.ORIENTATION_LANDSCAPE){
          if(!commentSdk.closeCommentList()){
              super.onBackPressed();
          }
        }
        else{
            super.onBackPressed();
        }
    }
}
