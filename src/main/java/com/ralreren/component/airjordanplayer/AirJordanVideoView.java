/*
 * Plays on-demand (VOD) or live programs on this SurfaceView through an Android MediaPlayer, with
 * stream addresses obtained from one static StreamProvider shared by every instance. startCDE must
 * run before any load, and initData must run on the view before playback, since it registers the
 * surface callback and creates the stream metadata. A program id goes through load(playId, type),
 * then the asynchronous fetchStreamItems callback, which picks a default quality and turns its URL
 * into a CDE URL. That URL goes to load(url) and the private load(), which build a fresh
 * MediaPlayer and call prepareAsync; onPrepared then starts playback, applies any saved seek
 * position and starts a 500 ms progress loop. All state changes go through refreshPlayerState,
 * which notifies the listener only on a real change, and every failure goes through notifyError,
 * which adds timings and buffered log lines to the ErrorInfo.
 */
package com.ralreren.component.airjordanplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralreren.commonlib.R;
import com.ralreren.component.airjordanplayer.data.ErrorInfo;
import com.ralreren.component.airjordanplayer.data.LiveStreamItem;
import com.ralreren.component.airjordanplayer.data.StreamQualityType;
import com.ralreren.component.airjordanplayer.data.VODStreamItem;
import com.ralreren.component.airjordanplayer.utils.Log;
import com.ralreren.component.analytics.ORAnalytics;
import com.ralreren.component.analytics.measure.AnalyticsEvent;
import com.letv.pp.listener.OnServiceConnectionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基于MediaPlayer与CDE服务的视频播放视图，支持点播与直播。
 */
public class AirJordanVideoView extends SurfaceView
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener {
    /**
     * 获取码流是否成功
     */
    public static interface OnMediaStreamMetadataListener {

        /**
         * 获取成功，请更新界面
         *
         * @param listQualities 当前节目提供的所有码流类型
         * @return true代表外部处理了该事件
         */
        boolean onReceivedMetadata(List<StreamQualityType> listQualities);
    }

    /**
     * Receives each distinct state passed to refreshPlayerState and each ErrorInfo built by
     * notifyError; when no such listener is set, notifyError drops the error entirely, so nothing
     * outside this view learns of failures.
     */
    public static interface OnPlayerStateChangedListener {

        /**
         * 播放状态改变
         */
        void onPlayerStateChanged(MediaPlayerState playerState);

        /**
         * 播放错误
         *
         * @param errorInfo {@link ErrorInfo}
         */
        void onError(ErrorInfo errorInfo);
    }

    /**
     * Fed by mRunnablePostPlayPosition every 500 ms while a VOD program is playing, and once with
     * 100 from onCompletion; for example 30000 ms played of 120000 ms gives 25.
     */
    public static interface OnPlayPositionChangedListener {

        /**
         * @param percent 也就是 (this.getCurrentPosition()/this.getDuration)*100
         */
        void onPlayPositionChanged(int percent);
    }

    private static final String TAG = "AirJordanVideoView";
    private static final int INVALID_POSITION = 0;

    /**
     * 播放器内部实际状态描述
     */
    public static enum MediaPlayerState {
        /**
         * Values are only ever applied through refreshPlayerState, and their order here is not the
         * order of transitions: a normal load runs GETURL, LOADING, INITIALIZED, PREPAREING, then
         * STARTED (or PAUSED if pause() was called while preparing), then PLAYING on the first
         * rendered frame.
         */
        IDLE, INITIALIZED, PREPAREING, STARTED, PREPARED, LOADING, PLAYING, PAUSED, STOPPED, STREAM_RATE_CHANGING, SEEKING, COMPLETED, ERROR, RELEASED, GETURL,
    }

    /**
     * 当前节目类型
     */
    public static enum MediaType {
        /**
         * Decides which stream item class the play items are cast to (VODStreamItem or
         * LiveStreamItem) and whether the progress loop reports positions, which it does only for
         * VOD.
         */
        VOD, LIVE
    }

    /**
     * 缩放模式
     */
    public static enum PlayerViewSizeMode {
        FILL_WIDTH, FILL_HEIGHT, FILL_PARENT, KEEP_ASPECT_RATIO
    }

    // 当前播放状态
    private MediaPlayerState mCurrentState = MediaPlayerState.IDLE;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; progress callbacks therefore run on that thread.
     */
    private Handler mHandlerPlayPosition = new Handler();
    /**
     * Set in surfaceCreated and set to null in surfaceDestroyed; load() hands whatever it holds to
     * setDisplay, so a load started before the surface exists gets its display attached later by
     * surfaceCreated.
     */
    protected SurfaceHolder mSurfaceHolder = null;
    /**
     * Static and shared by all views; it is only created in startCDE, and load, pause, play, stop
     * and the URL lookups all dereference it, so startCDE has to run first.
     */
    private static StreamProvider gStreamProvider = null;
    private MediaPlayer mMediaPlayer;
    private Context mContext = null;
    /**
     * Duration read in onPrepared; it is the denominator of the progress percentage and the upper
     * clamp in getCurrentPosition, and it keeps the previous program's value until the next
     * onPrepared.
     */
    private int mTotalTimeMs;
    /**
     * The address actually given to MediaPlayer, either a CDE URL or one supplied by the caller;
     * notifyError also appends it to error details.
     */
    private String mPlayUrl = null;
    /**
     * Latest seek target or latest polled position; load() zeroes it, so a nonzero value at
     * onPrepared means seekToTime was called while the new player was still preparing.
     */
    private int mPlayPosition = 0;
    /**
     * Position to restore after a reload, set by a seek from STOPPED or COMPLETED and by
     * changeStreamQuality; onPrepared or play() applies it once and sets it back to 0.
     */
    private int mLastPosition = 0;
    private PlayerViewSizeMode mPlayerViewSizeMode = PlayerViewSizeMode.FILL_PARENT;
    /**
     * Wall-clock start points in milliseconds for the URL request, the load, the start of playback
     * and the start of buffering.
     */
    private long mPointRequestUrl, mPointLoad, mPointMediaPlayStart, mPointBuffingStart;
    /**
     * Elapsed milliseconds derived from the start points above; they go to analytics as whole
     * seconds and appear in the detail text built by notifyError.
     */
    private long mTimePrepare, mTimeRequestUrl, mTimeFirstFrameShow, mTimeStop, mTimeBuffering;

    /**
     * Id of the current program; load(id) compares it to reject a repeat request, and the URL
     * callback compares it to drop results that belong to an earlier request.
     */
    private String mPlayId = "";
    private OnPlayPositionChangedListener mOnPlayPositionChangedListener;
    private OnPlayerStateChangedListener mOnPlayerStateChangedListener;
    private OnMediaStreamMetadataListener mOnMediaStreamMetadataListener;
    private String mTitle = "";
    private MediaType mMediaType = MediaType.VOD;
    /**
     * Created empty by initData and replaced by each URL callback, even with null or with an empty
     * item map; onPrepared and changeStreamQuality read the qualities from it.
     */
    private MediaStreamMetadata mMediaStreamMetadata;
    /**
     * Starts as STANDARD, is replaced by the StrategyStreamQuality default after each fetch, and
     * is set by changeStreamQuality.
     */
    private StreamQualityType mCurrentStreamQualityType = StreamQualityType.STANDARD;
    /**
     * True after load() opens a URL without an exception and cleared by stop();
     * changeStreamQuality refuses to switch while it is false unless the state is COMPLETED.
     */
    private boolean mIsLoaded = false;
    private boolean mIsPrepared = false;
    private boolean mIsReleased = false;
    /**
     * True from changeStreamQuality until the next onPrepared or onCompletion; while it is set,
     * getCurrentPosition returns mLastPosition so the position does not drop to 0 during the
     * reload.
     */
    private boolean mIsChangeStreamType = false;
    /**
     * Set by pause(), cleared by play() and load(id), and consumed by onPrepared().
     */
    private boolean mIsPause;
    /**
     * Set by initData and sent along with analytics events and with fetchStreamItems.
     */
    private String mUserId;
    /**
     * Passed to Log.enableLog in initData.
     */
    private boolean mEnableWriteLog = true; // 打开日志，供调试用。

    /**
     * Only stores the context; initData still has to be called before playback. A null context is
     * replaced by the application context of getContext().
     */
    public AirJordanVideoView(Context context) {
        super(context);
        mContext = context;
        if (null == mContext) {
            mContext = this.getContext().getApplicationContext();
            Log.w(TAG, "AirJordanVideoView(Context context)构造时，context为Null！改用apllicationcontext：" + mContext.toString());
        }
    }

    /**
     * Same null-context fallback as the single-argument constructor; no playback setup happens
     * here either.
     */
    public AirJordanVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (null == mContext) {
            mContext = this.getContext().getApplicationContext();
            Log.w(TAG, "AirJordanVideoView()构造时，context为Null！改用apllicationcontext：" + mContext.toString());
        }
    }

    /**
     * Delegates with a defStyle of 0.
     */
    public AirJordanVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 启动CDE服务
     */
    public static void startCDE(long appId, long cdePort, Context context) {
        assert context != null;
        // The provider is created only once, with the first context; later calls reuse it but
        // still call startCde with the new appId and port.
        if (null == gStreamProvider) {
            gStreamProvider = new StreamProvider(context);
        }
        // Both callbacks only log and submit analytics events; nothing in this class waits for the
        // connection, so a load issued before onServiceConnected goes ahead anyway.
        gStreamProvider.startCde(appId, cdePort, new OnServiceConnectionListener() {
            @Override
            public void onServiceDisconnected() {
                Log.e(TAG, "CdeHelper onServiceDisconnected()!");
                // context is the captured method argument, so this test only matters when startCDE
                // was given null and assertions are disabled.
                if (null != context) {
                    ORAnalytics.submitEvent(context, AnalyticsEvent.builder()
                            .identified("airjordanpalyer.cde_service_disconnected")
                            .create());
                } else {
                    Log.w(TAG, "startCde(), onServiceDisconnected(), context is null!!! not submitEvent.");
                }
            }

            @Override
            public void onServiceConnected() {
                Log.i(TAG, "onServiceConnected(). gStreamProvider = " + String.valueOf(gStreamProvider));
                if (null == gStreamProvider) {
                    Log.e(TAG, "onServiceConnected(), gStreamProvider不应为Null！！！");
                }
                if (null != context) {
                    ORAnalytics.submitEvent(context, AnalyticsEvent.builder()
                            .identified("airjordanpalyer.cde_service_connected")
                            .create());
                } else {
                    Log.w(TAG, "startCDE(), onServiceConnected(), context is null!!! no submitEvent.");
                }
                // The readiness result is only logged and changes no state.
                if (gStreamProvider.isCDEReady()) {
                    Log.i(TAG, "CdeHelper.isReady()...");
                }
            }
        });
    }

    /**
     * 停止CDE服务
     */
    public static void stopCDE() {
        Log.w(TAG, "stopCDE(), 停止CDE服务...begin");
        // Requires startCDE to have run before, because gStreamProvider is only assigned there.
        gStreamProvider.stopCDE();
        Log.w(TAG, "stopCDE(), 停止CDE服务...end");
    }

    /**
     * 设置链接码流异步取得监听回调函数
     */
    public void setOnMediaStreamMetadataListener(OnMediaStreamMetadataListener onMediaStreamMetadataListener) {
        // The listener is called at the end of each onPrepared with the program's available
        // qualities.
        mOnMediaStreamMetadataListener = onMediaStreamMetadataListener;
    }

    /**
     * 设置播放状态监听回调函数
     */
    public void setOnPlayStateChanged(OnPlayerStateChangedListener onPlayerStateChanged) {
        mOnPlayerStateChangedListener = onPlayerStateChanged;
    }

    /**
     * 设置播放进度变更回调。 该回调函数用于在点播模式下更新播放进度条
     *
     * @param listener
     */
    public void setOnPlayPositionChangedListener(OnPlayPositionChangedListener listener) {
        mOnPlayPositionChangedListener = listener;
        // Removing the runnable ends the 500 ms polling loop, which otherwise reposts itself
        // forever; a later onPrepared or play() posts it again.
        if (null == listener) // 如果外部清空了，内部也去掉。
        {
            mHandlerPlayPosition.removeCallbacks(mRunnablePostPlayPosition);
        }
    }


    /**
     * 初始化播放器数据
     *
     * @param userId   userid
     * @param userName username
     */
    public void initData(String userId, String userName) {
        // Log output goes to the app's internal files directory.
        Log.setLogFilePath(getContext().getFilesDir().getAbsolutePath());
        Log.enableLog(mEnableWriteLog);
        this.getHolder().addCallback(this);
        // PUSH_BUFFERS was needed for MediaPlayer output on early Android versions and is ignored
        // by newer platforms.
        this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.getHolder().setKeepScreenOn(true);
        this.setOnClickListener(this);
        mUserId = userId;
        mIsReleased = false;
        mMediaStreamMetadata = new MediaStreamMetadata(); // 初始化，不能为空值。
        // The state is often IDLE already, and refreshPlayerState then only logs, so the listener
        // gets no IDLE callback on a first initData.
        refreshPlayerState(MediaPlayerState.IDLE);
    }

    /**
     * 内部执行播放操作
     */
    private void load() {
        Log.i(TAG, "load()执行! mPlayId = " + mPlayId);
        // An empty or null URL is reported as ERR_INVALID_URL, and any existing player is left as
        // it is.
        if (null == mPlayUrl || mPlayUrl.isEmpty()) {
            Log.w(TAG, "load()，播放地址为空。");
            ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
            ErrorInfo errorInfo = new ErrorInfo(errorDomain, ErrorInfo.ERR_INVALID_URL, 0, "播放地址为空。", "");
            notifyError(errorInfo);
            return;
        }


        // Each open first calls resumePlay, the counterpart of pausePlay in pause() and stopPlay
        // in stop().
        gStreamProvider.resumePlay();
        Log.i(TAG, "load(), CDE resumePlay");
        // An old player is always stopped and released rather than reused, and the timing counters
        // are reset so later error details describe only the new attempt.
        if (null != this.mMediaPlayer) {
            Log.w(TAG, "mediaplay is not null, now release it.");

            if (this.mMediaPlayer.isPlaying()) {
                this.stop(); // 释放前，先停止。
            }
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
            mTimePrepare = mTimeBuffering = mTimeRequestUrl = mTimeFirstFrameShow = mTimeStop = 0;
        }

        this.mMediaPlayer = new MediaPlayer();
        try {
            // mPointLoad is the start point of the prepare time measured in onPrepared.
            mPointLoad = System.currentTimeMillis();
            refreshPlayerState(MediaPlayerState.LOADING);

            mPlayPosition = 0; // 重新load时，必须清零。
            this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 音频流类型为音乐流。
            // setDataSource and the calls after it can throw; the catch below turns any exception
            // into ERR_LOAD_FAILED.
            this.mMediaPlayer.setDataSource(mContext, Uri.parse(mPlayUrl));
            refreshPlayerState(MediaPlayerState.INITIALIZED);
            ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                    .identified("airjordanpalyer.set_data_source")
                    .withParameter("playid", mPlayId)
                    .withParameter("url", mPlayUrl)
                    .withParameter("title", mTitle)
                    .create());
            // 异步准备，完成后回调onPrepared()。
            this.mMediaPlayer.prepareAsync();
            // The listeners are attached right after prepareAsync; MediaPlayer delivers its
            // callbacks through a looper, so when this runs on that looper's thread onPrepared
            // cannot run before this method returns.
            refreshPlayerState(MediaPlayerState.PREPAREING);

            this.mMediaPlayer.setOnErrorListener(this);
            this.mMediaPlayer.setOnInfoListener(this);
            this.mMediaPlayer.setOnCompletionListener(this);
            this.mMediaPlayer.setOnPreparedListener(this);
            this.mMediaPlayer.setOnSeekCompleteListener(this);
            this.mMediaPlayer.setOnBufferingUpdateListener(this);
            this.mMediaPlayer.setOnVideoSizeChangedListener(this);
            // If no surface exists yet the holder is null here, and surfaceCreated attaches the
            // display once the surface appears.
            this.mMediaPlayer.setDisplay(mSurfaceHolder);
            this.mMediaPlayer.setScreenOnWhilePlaying(true);

        } catch (Exception e) {
            // The failed player object is kept after reset, so mMediaPlayer is not null and play()
            // can try again; mIsLoaded is not set on this path.
            mMediaPlayer.reset(); // 清空, 让其重置为IDLE状态.
            refreshPlayerState(MediaPlayerState.IDLE);
            Log.e(TAG, "load() failed! mPlayUrl = " + mPlayUrl + "，e.getMessage()=" + e.getMessage(), e);
            e.printStackTrace();
            // 结束loading，出错退出
            ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
            // The detail text carries the exception's cause and its toString output; the summary
            // stays short.
            String causeText = "\r\n原因:" + e.getCause();
            String detailText = "\r\n详细:" + e.toString();
            String errorMsg = "load()失败。" + causeText + detailText;
            ErrorInfo errorInfo = new ErrorInfo(errorDomain, ErrorInfo.ERR_LOAD_FAILED, 0, "load()失败。",
                    errorMsg);
            notifyError(errorInfo);
            return;
        }
        // Only reached when no exception occurred, which allows changeStreamQuality until the next
        // stop().
        mIsLoaded = true;
        mIsReleased = false;
    }

    /**
     * 实际更换播放器状态
     *
     * @param state
     */
    private void refreshPlayerState(MediaPlayerState state) {
        // A repeated state is only logged, so listeners see each transition once; for example
        // several buffering updates of 100 cause a single PLAYING callback.
        if (mCurrentState == state) {
            Log.i(TAG, "refreshPlayerState()状态没有变化。" + state.toString());
        } else {
            Log.i(TAG, "refreshPlayerState(), 播放状态变化:" + mCurrentState.toString() + " -> " + state.toString());
            mCurrentState = state;
            if (mOnPlayerStateChangedListener != null) {
                mOnPlayerStateChangedListener.onPlayerStateChanged(state);
            }
        }
    }

    private void resizePlayerView(MediaPlayer mp, PlayerViewSizeMode sizeMode) {
    }

    // Player事件监听函数
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        Log.i(TAG, "onBufferingUpdate()：缓冲buffer: " + percent);
        // Only a report of 100 sets PLAYING; values from 0 to 99 are only logged.
        if (percent > 99) {
            Log.w(TAG, "缓冲buffer: " + percent + ", 准备播放");
            refreshPlayerState(MediaPlayerState.PLAYING);
        }
    }

    public void onCompletion(MediaPlayer mp) {

        Log.i(TAG, "CorePlayer onCompletion(). isPlaying = " + mp.isPlaying() + ", playid = " + this.mPlayId);
        // Clearing the saved position makes a later reload start from the beginning.
        this.mLastPosition = 0; // 完成，清0上一次的位置
        mIsChangeStreamType = false;
        // stop() reports STOPPED and ends the progress loop, then COMPLETED replaces it below, so
        // the listener sees STOPPED followed by COMPLETED and play() later reloads the URL.
        this.stop();

        // Both program types end in COMPLETED; only VOD also reports a final 100 percent.
        if (mMediaType == MediaType.LIVE) {
            Log.w(TAG, "直播，启动播放。");
            refreshPlayerState(MediaPlayerState.COMPLETED);
        } else { // 点播
            Log.d(TAG, "onCompletion(), 点播, 播放完成。");
            refreshPlayerState(MediaPlayerState.COMPLETED);

            // stop() does not release the player, so this check only fails once release() has run.
            if (null != this.mMediaPlayer) {
                if (null != mOnPlayPositionChangedListener) {
                    mOnPlayPositionChangedListener.onPlayPositionChanged(100);
                    Log.i(TAG, "onCompletion(),播放完成,进度100%.");
                }
            }
        }
    }

    // 错误事件 what
    // -38
    // -1004 MEDIA_ERROR_IO
    // -1007 MEDIA_ERROR_MALFORMED
    // -1010 MEDIA_ERROR_UNSUPPORTED
    // -110 MEDIA_ERROR_TIMED_OUT
    // 100 MEDIA_ERROR_SERVER_DIED
    // 200 MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.e(TAG, "CorePlayer onError()执行。(" + what + "," + extra + "), playId = " + mPlayId);

        // Every branch builds an ErrorInfo in the CorePlayer domain that carries what and extra
        // with its own summary and detail text; notifyError then adds program, timing and log
        // context.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                Log.w(TAG, "onError(), MediaPlayer.MEDIA_ERROR_SERVER_DIED");
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;
                errorMsg = "\r\nonError():MEDIA_ERROR_SERVER_DIED" + code_with + extra_with
                        + "\r\nMediaPlayer内部错误:Media server died. In this case, the application must release the\n"
                        + " MediaPlayer object and instantiate a new one";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra, "MEDIA_ERROR_SERVER_DIED，媒体的后台服务挂了。",
                        errorMsg);
                notifyError(errorInfo);
                break;
            }

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                Log.w(TAG, "onError(), MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;
                errorMsg = "\r\nonError():MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK" + code_with + extra_with
                        + "\r\nMediaPlayer内部错误:The video is streamed and its container is not valid for progressive\n"
                        + " playback i.e the video's index (e.g moov atom) is not at the start of the file.\n\n\n"
                        + "视频本身有问题。";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra,
                        "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK，视频数据错误", errorMsg);
                notifyError(errorInfo);
                break;
            }

            // -38 has no named MediaPlayer constant here, so it is matched by value and gets a
            // summary that holds both codes.
            case -38: {
                Log.e(TAG, "onError(), -38, 播放出错。");
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorSummary = "mediaplayer出错。(" + what + "," + extra + ")";
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;
                errorMsg = "\r\nonError():-38" + code_with + extra_with + "\r\nMediaPlayer内部错误: -38";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra, errorSummary, errorMsg);
                notifyError(errorInfo);
                break;
            }

            case MediaPlayer.MEDIA_ERROR_IO: {
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;
                errorMsg = "onError():MEDIA_ERROR_IO" + code_with + extra_with
                        + "\r\nMediaPlayer内部错误:File or network related operation errors.";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra, "MEDIA_ERROR_IO，本地文件或网络相关错误",
                        errorMsg);
                notifyError(errorInfo);
                break;
            }

            case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                Log.e(TAG, "onError(), MediaPlayer.MEDIA_ERROR_MALFORMED, 比特流不符合相关的编码标准和文件规范");
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;
                errorMsg = "\r\nonError():MEDIA_ERROR_MALFORMED" + code_with + extra_with
                        + "MediaPlayer内部错误: Bitstream is not conforming to the related coding standard or file spec.";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra, "MEDIA_ERROR_MALFORMED，比特流不符合相关的编码标准和文件规范。",
                        errorMsg);
                notifyError(errorInfo);
                break;
            }

            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                Log.e(TAG, "onError(), MediaPlayer.MEDIA_ERROR_UNSUPPORTED(框架不支持该功能)");
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;

                errorMsg = "\r\nonError():MEDIA_ERROR_UNSUPPORTED" + code_with + extra_with
                        + "MediaPlayer内部错误: Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra,
                        "MEDIA_ERROR_UNSUPPORTED，框架不支持该功能", errorMsg);
                notifyError(errorInfo);
                break;
            }

            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                Log.e(TAG, "onError(), MediaPlayer.MEDIA_ERROR_TIMED_OUT, 操作超时。");
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorMsg;
                String code_with = "\r\nwhat:" + what;
                String extra_with = "\r\nextra:" + extra;
                errorMsg = "\r\nonError():MEDIA_ERROR_TIMED_OUT" + code_with + extra_with
                        + "MediaPlayer内部错误: Some operation takes too long to complete, usually more than 3-5 seconds.";
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra, "MEDIA_ERROR_TIMED_OUT，操作超时。",
                        errorMsg);
                notifyError(errorInfo);
                break;
            }

            // Unlisted codes get a generic summary holding both numbers; for what=1 and
            // extra=-1004 it reads "MediaPlayer内部错误。(1,-1004)".
            default: {
                ErrorInfo.Domain errorDomain = ErrorInfo.Domain.CorePlayer;
                String errorSummary = "MediaPlayer内部错误。(" + what + "," + extra + ")";
                String errorMsg;
                String code_with = "\r\nonError():(" + what + "," + extra + ")";
                errorMsg = new StringBuilder(code_with)
                        .append("\r\nwhat:" + what)
                        .append("\r\nextra:" + extra)
                        .append("\r\nMediaPlayer内部错误。").toString();
                ErrorInfo errorInfo = new ErrorInfo(errorDomain, what, extra, errorSummary, errorMsg);
                notifyError(errorInfo);
                break;
            }
        }

        // The analytics event is sent for every error, after the listener has been told.
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.on_error")
                .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                .withParameter("userid", mUserId)
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .withParameter("what", String.valueOf(what))
                .withParameter("extra", String.valueOf(extra))
                .create());
        // ERROR is set last, and play() in this state reloads mPlayUrl from scratch instead of
        // calling start().
        refreshPlayerState(MediaPlayerState.ERROR);

        // 为true时，不会再调用onCompletion
        return true;
    }

    // info what:
    // MEDIA_INFO_UNKNOWN
    // MEDIA_INFO_VIDEO_TRACK_LAGGING
    // MEDIA_INFO_VIDEO_RENDERING_START MediaPlayer已经开始播放。
    // MEDIA_INFO_NOT_SEEKABLE
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        Log.w(TAG, "CorePlayer onInfo()执行, what=" + what + ", extra=" + extra);
        // Every info event goes to analytics before the switch, including codes this view ignores.
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.on_info")
                .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                .withParameter("userid", mUserId)
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .withParameter("what", String.valueOf(what))
                .withParameter("extra", String.valueOf(extra))
                .create());

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                // Start point for the buffering time measured when MEDIA_INFO_BUFFERING_END
                // arrives.
                mPointBuffingStart = System.currentTimeMillis();
                Log.w(TAG, "onInfo(), MEDIA_INFO_BUFFERING_START");
                ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                        .identified("airjordanpalyer.buffering_start")
                        .create());
                refreshPlayerState(MediaPlayerState.LOADING);
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                // The duration goes to analytics as whole seconds, so 1800 ms is reported as 1.
                mTimeBuffering = System.currentTimeMillis() - mPointBuffingStart;
                ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                        .identified("airjordanpalyer.buffering_time")
                        .withParameter("playid", mPlayId)
                        .withParameter("title", mTitle)
                        .duration((int) (mTimeBuffering / 1000))
                        .create());
                Log.d(TAG, "onInfo(), MEDIA_INFO_BUFFERING_END");
                ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                        .identified("airjordanpalyer.buffering_end")
                        .create());
                // A buffering end that arrives after completion or release must not turn the state
                // back into PLAYING.
                if ((MediaPlayerState.COMPLETED != mCurrentState)
                        && (MediaPlayerState.RELEASED != mCurrentState)) {
                    refreshPlayerState(MediaPlayerState.PLAYING);
                }
                break;
            }

            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                // Measured from mPointMediaPlayStart, which onPrepared sets right after start();
                // for example 9000 ms before the first frame is reported as 9 seconds.
                mTimeFirstFrameShow = System.currentTimeMillis() - mPointMediaPlayStart;
                ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                        .identified("airjordanpalyer.first_frame_time")
                        .withParameter("playid", mPlayId)
                        .withParameter("title", mTitle)
                        .duration((int) (mTimeFirstFrameShow / 1000))
                        .create());
                resizePlayerView(mp, mPlayerViewSizeMode); // 此时，才真正可以获取到视频高宽
                Log.i(TAG, "-----------------------onInfo(), MEDIA_INFO_VIDEO_RENDERING_START. " + mTimeFirstFrameShow
                        + "ms, title=" + mTitle);
                ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                        .identified("airjordanpalyer.play_first_frame")
                        .withParameter("playid", mPlayId)
                        .withParameter("title", mTitle)
                        .create());
                // The first rendered frame is the point where STARTED becomes PLAYING.
                refreshPlayerState(MediaPlayerState.PLAYING);
                break;
            }

            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
                Log.i(TAG, "onInfo(), MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            }

            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(TAG, "onInfo(), MEDIA_INFO_NOT_SEEKABLE");
                break;

            case MediaPlayer.MEDIA_INFO_UNKNOWN: // 1
                Log.w(TAG, "onInfo(), MEDIA_INFO_UNKNOWN");
                break;

            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.i("onInfo()", String.format("what=%s, extra=%s", what, extra));
                break;

            default:
                Log.i("onInfo()", String.format("未处理类型info。what=%s, extra=%s", what, extra));
                break;
        }

        return false;
    }

    /**
     * 准备完成回调，开始播放。
     */
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "CorePlayer onPrepared(), playId = " + mPlayId);

        // Skips the start when release() has run after this prepare began.
        if (mIsReleased) {
            Log.w(TAG, "onPrepared(). Player is released! Will be no start...");
            return;
        }

        // 必须在prepare之后才能取得。
        mTotalTimeMs = this.mMediaPlayer.getDuration();
        Log.i(TAG, "onPrepared(): mTotalTimeMs = " + mTotalTimeMs);
        // Prepare time runs from mPointLoad in load() to here; 2350 ms is stored whole and sent to
        // analytics as 2 seconds.
        long spendTime = System.currentTimeMillis() - mPointLoad;
        Log.i(TAG, "Prepare耗时(ms):" + spendTime + ", playid=" + mPlayId + ", title=" + mTitle);
        mTimePrepare = spendTime;
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.prepare_time")
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .duration((int) (mTimePrepare / 1000))
                .create());
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.on_prepared")
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .create());
        mIsPrepared = true;
        // Ending the quality switch lets getCurrentPosition read the new player again instead of
        // mLastPosition.
        mIsChangeStreamType = false;
        // 准备期间调用过pause()时，不自动启动。
        if (!mIsPause) {
            mMediaPlayer.start();
            // 直接修改播放状态，这时视频还没真正的出来。
            refreshPlayerState(MediaPlayerState.STARTED);
            // mLastPosition, from a reload after stop, completion or a quality change, takes
            // precedence over mPlayPosition, a seek requested while preparing; it is zeroed so
            // play() does not apply it again. A switch made at 45000 ms resumes at 45000 ms here.
            if (0 != mLastPosition) {
                Log.w(TAG, "onPrepared().自动跳转！当前mLastPosition=" + mLastPosition + ".");
                this.seekToTime(mLastPosition);
                mLastPosition = 0;
            } else if (0 != mPlayPosition) {
                this.seekToTime(mPlayPosition);
            }

            Log.i(TAG, "onPrepared(), 启动播放进度runable...");
            // Removing first keeps a single polling loop; posting twice would double the position
            // callbacks.
            mHandlerPlayPosition.removeCallbacks(mRunnablePostPlayPosition);
            mHandlerPlayPosition.postDelayed(mRunnablePostPlayPosition, 500);
        } else {
            Log.w(TAG, "onPrepared(). 已经执行了pause, 跳过start().");
            // The pause request is used up here while mLastPosition is kept, so the next play()
            // both starts and seeks.
            mIsPause = false; // 清空。
            // Reported so that play() resumes this player and applies mLastPosition.
            refreshPlayerState(MediaPlayerState.PAUSED);
        }
        // Start point for the first-frame time measured in onInfo; it is set on the paused path
        // too.
        mPointMediaPlayStart = System.currentTimeMillis(); // 此时才真正开始，走进度。
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.start")
                .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                .withParameter("userid", mUserId)
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .create());
        Log.w(TAG, "onPrepared()-> start(), mp isPlaying状态：" + mMediaPlayer.isPlaying());

        if (null != mOnMediaStreamMetadataListener) {
            // The listener always gets a list, empty when the metadata is missing or has no items,
            // listed in the map's key order; its boolean return is ignored.
            List<StreamQualityType> listTypes = new ArrayList<StreamQualityType>();
            if (null != mMediaStreamMetadata && null != mMediaStreamMetadata.getPlayItems()
                    && (mMediaStreamMetadata.getPlayItems().size() > 0)) {
                for (StreamQualityType streamQualityType : mMediaStreamMetadata.getPlayItems().keySet()) {
                    listTypes.add(streamQualityType);
                }
            }
            mOnMediaStreamMetadataListener.onReceivedMetadata(listTypes);
        }
    }

    public void onSeekComplete(MediaPlayer mp) {
        Log.w(TAG, "onSeekComplete(), seek完成. mPlayPosition = " + mPlayPosition);
        // Ends the SEEKING state that seekToTime sets while playing.
        refreshPlayerState(MediaPlayerState.PLAYING);

        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.seek_end")
                .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                .withParameter("userid", mUserId)
                .withParameter("playid", mPlayId)
                .create());
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.video_size_changed")
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .withParameter("width", String.valueOf(width))
                .withParameter("height", String.valueOf(height))
                .create());
        // Analytics gets the event before this check, so zero sizes are recorded too, but they
        // change no state.
        if (0 == width || 0 == height) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        // Only a player that is already playing is promoted to PLAYING; otherwise the state stays
        // as it is.
        if (mMediaPlayer.isPlaying()) {
            Log.d(TAG, "CorePlayer onVideoSizeChanged() called!");
            Log.i(TAG, "onVideoSizeChanged(), 已经在播放，通知PLAYING。");
            refreshPlayerState(MediaPlayerState.PLAYING);
        } else {
            Log.i(TAG, "onVideoSizeChanged()中，没有在播放。");
        }
    }

    // surface创建时调用，已有播放器时重新设置显示。
    public void surfaceCreated(SurfaceHolder holder) {

        Log.i(TAG, "surfaceCreated() called. Surface创建。");
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.surface_created")
                .create());
        // Kept so that a later load() can attach the new surface right away.
        mSurfaceHolder = holder;

        // Without a player there is nothing to attach yet; load() uses the stored holder later.
        if (null == mMediaPlayer) {
            // 第1次，因为mp没初始化，因此不设置。
            Log.w(TAG, "surfaceCreated() first run.");
        } else {
            mMediaPlayer.setScreenOnWhilePlaying(true);

            try {
                // An invalid surface is skipped, leaving the player's previous display in place.
                if (mSurfaceHolder.getSurface().isValid()) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                } else {
                    Log.w(TAG, "surfaceCreated(), mSurfaceHolder.getSurface().isValid() = false！！！ ");
                }
            } catch (Exception ex) {
                Log.e(TAG, "surfaceCreated(), setDisplay() failed! " + ex.getMessage());
                ex.printStackTrace();
                // After a failed setDisplay the method returns early, so no PLAYING notification
                // is sent.
                return;
            }

            if (mMediaPlayer.isPlaying()) {
                Log.i(TAG, "surfaceCreated(), 已经在播放，通知PLAYING。");
                refreshPlayerState(MediaPlayerState.PLAYING);
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(TAG, "surfaceChanged() called. Surface尺寸改变。");
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.surface_changed")
                .create());
    }

    // 销毁surface的时候调用。
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A load() after this point passes a null display until the next surfaceCreated.
        mSurfaceHolder = null;
        Log.d(TAG, "surfaceDestroyed() called. Surface销毁。");
    }

    @Override
    public void onClick(View v) {
    }

    public void release() {
        Log.w(TAG, "release()执行！playId = " + mPlayId);
        long startTime = System.currentTimeMillis();
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.release")
                .withParameter("playid", mPlayId)
                .withParameter("title", mTitle)
                .create());
        // stop() reports STOPPED first, so listeners see STOPPED and then RELEASED.
        if (null != mMediaPlayer) {
            // 释放前先停止。
            this.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (null != gStreamProvider) {
        }

        // Makes a later onPrepared() or URL callback a no-op. initData(), load(id) and a
        // successful load() set it back to false.
        mIsReleased = true;
        refreshPlayerState(MediaPlayerState.RELEASED);
        long endTime = System.currentTimeMillis();
        Log.w(TAG, "release()耗时(ms)：" + (endTime - startTime));
    }

    /**
     * 默认播放播放地址
     *
     * @param playId 节目id
     * @param type   节目类型{@link MediaType}
     */
    public void load(String playId, MediaType type) {

        // An empty id is only logged; no error reaches the listener.
        if (null == playId || playId.isEmpty()) {
            Log.w(TAG, "playId 为空。");
            return;
        }

        boolean isSameMedia = false;
        // A repeat of the same id and type is refused only while a program is active, meaning not
        // IDLE, COMPLETED, STOPPED or ERROR and not paused; a paused or finished program with the
        // same id is fetched again.
        if (playId.equals(mPlayId) && mMediaType == type && mCurrentState != MediaPlayerState.IDLE
                && mCurrentState != MediaPlayerState.COMPLETED && mCurrentState != MediaPlayerState.STOPPED
                && mCurrentState != MediaPlayerState.ERROR && !mIsPause) {
            isSameMedia = true;
        }

        if (isSameMedia) {
            Log.w(TAG, "load(id), 已经在播放此id了：" + playId + ", currentState = "
                    + mCurrentState.toString());
            ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Domain.CorePlayer, ErrorInfo.ERR_MEDIA_ALREADY_PLAYING, 0,
                    "节目已经在播放了。" + playId, "");
            notifyError(errorInfo);
            return;
        }
        // These fields are set before the request so the callback can tell whether it still
        // belongs to the latest load.
        mPlayId = playId;
        mMediaType = type;
        mLastPosition = 0;
        mIsPause = false;
        mIsReleased = false;

        Log.i(TAG, "开始从后台获取节目URL。playId = " + playId + ", " + type.toString() + ", title=" + mTitle);
        refreshPlayerState(MediaPlayerState.GETURL); // 获取URL是异步的，因此需要提前更新状态

        // Start point for the URL request time measured in the callback.
        mPointRequestUrl = System.currentTimeMillis();

        gStreamProvider.fetchStreamItems(playId, type, mUserId, new StreamProvider.OnAsyncGetUrlCompleteListener() {

            @Override
            public void onAsyncGetUrlComplete(MediaStreamMetadata mediaStreamMetadata, String requestUrl) {
                // playId and type are this call's arguments; a release() or a newer load(id) in
                // between makes the result stale, and it is then dropped without any notification.
                if (mIsReleased || !playId.equals(mPlayId) || mMediaType != type) {
                    return;
                }
                // Stored before validation, so a null or empty result replaces the previous
                // metadata as well.
                AirJordanVideoView.this.mMediaStreamMetadata = mediaStreamMetadata;
                mTimeRequestUrl = System.currentTimeMillis() - mPointRequestUrl;
                Log.i(TAG, "已从后台获取节目URL完成。playId = " + playId + ", 耗时(ms)：" + mTimeRequestUrl);
                // A null result and an empty item map both end in ERR_NO_SOURCE_URL, with the
                // request URL in the summary.
                if (null == mMediaStreamMetadata) {
                    Log.e(TAG, "从后台未拿到有效url。" + requestUrl);
                    ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Domain.NetInterface, ErrorInfo.ERR_NO_SOURCE_URL, 0,
                            "从后台未拿到有效url。" + requestUrl, "");
                    notifyError(errorInfo);
                } else {

                    if (mMediaStreamMetadata.getPlayItems().size() < 1) {
                        Log.e(TAG, "请求后台接口失败。" + requestUrl);
                        ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Domain.NetInterface, ErrorInfo.ERR_NO_SOURCE_URL,
                                0, "请求后台接口失败。" + requestUrl, "");
                        notifyError(errorInfo);
                        return;
                    } else {
                        // 获取到节目URL后，初始化清零
                        mLastPosition = 0;

                        // StrategyStreamQuality picks the starting quality from what the server
                        // returned.
                        mCurrentStreamQualityType = StrategyStreamQuality.getDefalutMediaType(mediaStreamMetadata);

                        // 从所有码流列表中，取得一个有效的播放地址。
                        String urlSource = getUrlByStreamQualityType(
                                AirJordanVideoView.this.mCurrentStreamQualityType, mediaStreamMetadata);
                        if ("" != urlSource) {
                            Log.i(TAG, "从后台共拿到" + mediaStreamMetadata.getPlayItems().size() + "个节目流，缺省播放:"
                                    + mCurrentStreamQualityType.toString() + ",url=" + urlSource);
                            // The source address is turned into a CDE URL and opened through
                            // load(url), which sets mPlayUrl and builds the player.
                            String cdeUrl = gStreamProvider.getPlayUrlByCDE(urlSource);
                            Log.i(TAG, "实际播放url: " + cdeUrl);
                            AirJordanVideoView.this.load(cdeUrl);
                        }
                    }
                }
            }
        });
        // Submitted once for each request that passes the checks above, whatever the fetch result
        // is.
        ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                .identified("airjordanpalyer.load")
                .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                .withParameter("userid", mUserId)
                .withParameter("playid", playId)
                .withParameter("title", mTitle)
                .withParameter("videotype", type.toString())
                .create());
    }

    /**
     * 带标题播放
     *
     * @param playId 节目id
     * @param type   节目类型{@link MediaType}
     * @param title  节目标题
     */
    public void load(String playId, MediaType type, String title) {
        Log.i(TAG, String.format("load(): %s, %s, %s", playId, type.toString(), title));
        // The title is stored even if load(playId, type) then refuses the id, so later analytics
        // and error details carry it.
        mTitle = title;
        load(playId, type);
    }

    /**
     * Reposts itself every 500 ms whether or not anything is reported, for LIVE programs and while
     * paused too; only stop() or clearing the position listener removes it.
     */
    private Runnable mRunnablePostPlayPosition = new Runnable() {
        public void run() {
            if ((null != mMediaPlayer) && (mMediaType == MediaType.VOD)) {
                if (mMediaPlayer.isPlaying()) {
                    int curPos = mMediaPlayer.getCurrentPosition();

                    // Example: 30500 ms of 120000 ms gives 25.41, truncated to 25; values above
                    // 100 are capped.
                    int percenter = (int) (((double) curPos / (double) mTotalTimeMs) * 100);
                    if (percenter > 100) {
                        percenter = 100;
                    }
                    if (null != mOnPlayPositionChangedListener) {
                        mOnPlayPositionChangedListener.onPlayPositionChanged(percenter);
                    }
                    Log.v(TAG, " curPos/Total=" + curPos + "/" + mTotalTimeMs + ", percent=" + percenter
                            + ", 当前state = " + mCurrentState.toString());
                }
            } else {
                Log.v(TAG, "state = " + mCurrentState.toString());
            }
            mHandlerPlayPosition.postDelayed(mRunnablePostPlayPosition, 500);
        }
    };

    /**
     * 根据清晰度设置，得到有效的PlayUrl
     */
    private String getUrlByStreamQualityType(StreamQualityType streamQualityType,
                                             MediaStreamMetadata mediaStreamMetadata) {
        // Returns an empty string when there are no items or the quality is missing; otherwise the
        // VOD main dispatch URL or the live stream URL, cast according to mMediaType.
        String playUrl = "";
        if (mediaStreamMetadata.getPlayItems().size() < 1) {
            playUrl = "";
        } else if (!mediaStreamMetadata.getPlayItems().containsKey(streamQualityType)) {
            playUrl = "";
        } else {
            if (mMediaType == MediaType.VOD) {
                VODStreamItem item = (VODStreamItem) mediaStreamMetadata.getPlayItems().get(
                        streamQualityType);
                playUrl = item.getMainDispatchUrl();
            } else if (mMediaType == MediaType.LIVE) {
                LiveStreamItem item = (LiveStreamItem) mediaStreamMetadata.getPlayItems().get(
                        streamQualityType);
                playUrl = item.getStreamUrl();
            }
        }
        return playUrl;
    }

    /**
     * 自行拼接播放地址
     *
     * @param url 设定播放地址
     */
    public void load(String url) {
        // Opens the given address directly without any id lookup; mPlayId and the metadata from
        // earlier stay as they were.
        mPlayUrl = url;
        load();
    }

    /**
     * 播放G3地址
     *
     * @param urlG3 接口返回的G3地址
     */
    public void loadG3(String urlG3) {
        // The address is converted by getLinkShellUrl before it is opened.
        mPlayUrl = gStreamProvider.getLinkShellUrl(urlG3);
        load();
    }

    /**
     * 暂停
     */
    public void pause() {
        Log.i(TAG, "pause()执行");
        // Without a player, such as during the first URL fetch, pause() does nothing, so
        // onPrepared will still start playback.
        if (null != mMediaPlayer) // 防护
        {
            // Set even when not playing, so a prepare that is still running does not start
            // playback; onPrepared consumes the flag.
            mIsPause = true;
            if (this.mMediaPlayer.isPlaying()) {

                // The player and the CDE stream are paused only when actually playing, while
                // PAUSED is reported in every case.
                mMediaPlayer.pause();
                // 该方法用于暂停CDE，以免此时CDE继续解码。
                gStreamProvider.pausePlay();
                Log.i(TAG, "pause(), CDE pausePlay");
            }
            refreshPlayerState(MediaPlayerState.PAUSED);

            ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                    .identified("airjordanpalyer.pause")
                    .create());
        }
    }

    /**
     * 播放
     */
    public void play() {
        Log.i(TAG, "play()执行");

        if (null != mMediaPlayer) // 防护
        {
            // Clearing the flag lets a prepare that is still pending start playback in onPrepared.
            mIsPause = false;
            // 停播、播完、出错这几种状态下，需要重新加载再播放。
            if ((MediaPlayerState.STOPPED == mCurrentState) || (MediaPlayerState.COMPLETED == mCurrentState)
                    || (MediaPlayerState.ERROR == mCurrentState)) {
                Log.w(TAG, "The current state is " + mCurrentState.toString() + ". Now reloading...");
                load(); // 每次start，都需要执行prepareasync。否则start没有效果.
                return;
            }

            try {

                Log.i(TAG, "play(), gStreamProvider.resumePlay()");
                gStreamProvider.resumePlay();
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // An IllegalStateException from start() is reported as ERR_ILLEGAL_STATE and
                // leaves the progress loop stopped.
                mMediaPlayer.start();
                // Applies a position saved while onPrepared skipped start because of pause().
                if (0 != mLastPosition) {
                    this.seekToTime(mLastPosition);
                    mLastPosition = 0;
                }

                Log.i(TAG, "onPrepared(), 启动播放进度runable...");
                mHandlerPlayPosition.removeCallbacks(mRunnablePostPlayPosition);
                mHandlerPlayPosition.postDelayed(mRunnablePostPlayPosition, 500);
            } catch (IllegalStateException e) {

                Log.e(TAG, "状态不正确。" + e.getMessage());
                ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Domain.CorePlayer, ErrorInfo.ERR_ILLEGAL_STATE, 0,
                        "状态不正确。请先调用load()", "");
                notifyError(errorInfo);
                return; // 状态不对，因此这里不应该执行进度播放。
            }

            ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                    .identified("airjordanpalyer.play")
                    .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                    .withParameter("userid", mUserId)
                    .withParameter("playid", mPlayId)
                    .withParameter("title", mTitle)
                    .create());

            // PLAYING is reported only if the player says it is playing right after start().
            if (mMediaPlayer.isPlaying()) {
                Log.i(TAG, "play(), 已正在播放，更新状态...");
                refreshPlayerState(MediaPlayerState.PLAYING);
            }
        }
    }

    /**
     * 停播
     */
    public void stop() {
        Log.w(TAG, "stop()执行！");

        if (null != mMediaPlayer) {
            long startTime = System.currentTimeMillis();
            // Clearing this blocks changeStreamQuality until the next successful load, except in
            // the COMPLETED state.
            mIsLoaded = false;
            // MediaPlayer.stop and stopPlay run only for a playing player, but the state becomes
            // STOPPED in every case, so a paused player is also reloaded by the next play().
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                Log.i(TAG, "stop(), CDE stopPlay");
                gStreamProvider.stopPlay();
            }
            refreshPlayerState(MediaPlayerState.STOPPED);

            ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                    .identified("airjordanpalyer.stop")
                    .create());

            long endTime = System.currentTimeMillis();
            mTimeStop = endTime - startTime;
            Log.w(TAG, "stop()耗时(ms)：" + (mTimeStop));

            if (mHandlerPlayPosition != null && mRunnablePostPlayPosition != null) {
                Log.w(TAG, "stop(), 停止播放位置通知runable...");
                mHandlerPlayPosition.removeCallbacks(mRunnablePostPlayPosition);
            }
        }
    }

    /**
     * 拖动进度
     *
     * @param msec 进度时间，单位ms
     */
    public void seekToTime(int msec) {
        Log.i(TAG, "seekToTime(), msec = " + msec);
        if (null != mMediaPlayer) {
            // SEEKING is only reported for a playing player, and onSeekComplete later sets
            // PLAYING.
            if (this.mMediaPlayer.isPlaying()) {
                refreshPlayerState(MediaPlayerState.SEEKING);
            }

            // Recorded so that onPrepared can apply the seek when it arrives before preparation
            // finishes.
            mPlayPosition = msec;
            Log.d(TAG, "seekToTime(), 执行mMediaPlayer的seekTo(). msec = " + msec);
            // A stopped or finished player cannot seek, so the target is saved and play() reloads.
            // Example: after completion, seekToTime(60000) sets mLastPosition to 60000, play()
            // calls load(), and onPrepared seeks to 60000.
            if ((mCurrentState == MediaPlayerState.STOPPED) || (mCurrentState == MediaPlayerState.COMPLETED)) {

                mLastPosition = msec; // 记录起来，重新加载后在onPrepared中跳转。
                this.play();
            } else {
                this.mMediaPlayer.seekTo(msec);
            }
            ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                    .identified("airjordanpalyer.seek_start")
                    .withParameter("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E").format(new Date()))
                    .withParameter("userid", mUserId)
                    .withParameter("playid", mPlayId)
                    .create());

        }

    }

    /**
     * @param percent 进度百分比，0-100
     * @deprecated
     */
    @Deprecated
    public void seekToPercent(int percent) {
        // Converts a percentage of the stored duration; 25 of 120000 ms gives 30000 ms.
        int msec = (int) (((double) percent / 100.0) * mTotalTimeMs);
        seekToTime(msec);
    }

    /**
     * 获取当前播放绝对时间
     *
     * @return 当前播放绝对时间,单位ms
     */
    public int getCurrentPosition() {
        int position;
        if (null == mMediaPlayer) {
            position = 0;
        } else {
            // While a quality switch reloads, the position recorded before the switch is returned.
            if (mIsChangeStreamType) { // 正在切换清晰度时，返回切换前的位置。
                Log.i(TAG, "正在切换清晰度模式时，返回切换前的位置。" + mLastPosition);
                position = mLastPosition;
            } else {
                // Also updates mPlayPosition; the result is capped at the duration, so 120040
                // against 120000 returns 120000.
                mPlayPosition = mMediaPlayer.getCurrentPosition();
                position = (mPlayPosition < mTotalTimeMs) ? mPlayPosition : mTotalTimeMs;
            }
        }

        return position;
    }

    /**
     * @return 总时长
     */
    public int getDuration() {
        // Returns 0 until a player exists, and after that the duration stored by the last
        // onPrepared.
        int duration = 0;
        if (null != mMediaPlayer) {
            if (mCurrentState == MediaPlayerState.STREAM_RATE_CHANGING) {
                return mTotalTimeMs;
            } else {
                duration = mTotalTimeMs;
            }
        }
        return duration;
    }

    /**
     * @return 当前播放状态 {@link MediaPlayerState}
     */
    public MediaPlayerState getCurrentPlayState() {
        return mCurrentState;
    }

    /**
     * @return 当前的音量，百分比 0-100
     */
    public int getVolume() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales the music stream volume to a percentage; a maximum of 15 and a level of 9 give
        // 60.
        vol = (int) (100f * vol / maxVol);
        Log.i(TAG, "getVolume() = " + vol + ", max = " + maxVol);
        return vol;
    }

    /**
     * 设置音量
     *
     * @param volumePercent 百分比,0-100
     */
    public void setVolume(int volumePercent) {
        Log.i(TAG, "setVolume() = " + volumePercent);
        // Out-of-range input is clamped to 0–100 first.
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        // The level is truncated; 33 percent of a maximum of 15 is 4.95 and sets level 4.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 调节音量时播放系统提示音
        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) ((am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumePercent) / 100f),
                AudioManager.FLAG_PLAY_SOUND);
    }

    void forward() {
        // Steps 200 ms ahead of the player's live position; needs an existing player and skips
        // only the STOPPED state.
        if (mCurrentState != MediaPlayerState.STOPPED) {
            seekToTime(this.mMediaPlayer.getCurrentPosition() + 200);
        }
    }

    void backward() {
        // Steps 200 ms back under the same conditions as forward().
        if (mCurrentState != MediaPlayerState.STOPPED) {
            seekToTime(this.mMediaPlayer.getCurrentPosition() - 200);
        }
    }

    /**
     * 设置视图缩放模式 {@link PlayerViewSizeMode}
     *
     * @param sizeMode
     */
    public void setPlayerViewSizeMode(PlayerViewSizeMode sizeMode) {
    }

    private Runnable mRunableChangeSize = new Runnable() {
        public void run() {
            resizePlayerView(mMediaPlayer, mPlayerViewSizeMode);
        }
    };

    /**
     * @return 当前的视图缩放模式 {@link PlayerViewSizeMode}
     */
    public PlayerViewSizeMode getPlayerViewSizeMode() {
        return mPlayerViewSizeMode;
    }

    /**
     * 改变此VOD的文件并重新loadstream
     *
     * @param newStreamQualityType 码流类型
     * @return 切换成功时返回true
     */
    public boolean changeStreamQuality(StreamQualityType newStreamQualityType) {
        boolean retValue = false;
        // Switching needs a loaded player, or a COMPLETED state, which stop() reaches with
        // mIsLoaded cleared.
        if (!mIsLoaded && (mCurrentState != MediaPlayerState.COMPLETED)) {
            Log.e(TAG, "changeStreamQuality()，还没有load或者已播完，不支持切换码流。mCurrentState = " + mCurrentState.toString());
        } else if (null == mMediaStreamMetadata) {
            Log.w(TAG, "changeStreamQuality()，因没有获取到节目及码流信息，无法切换。");
        } else {
            // The analytics event is sent before the requested quality is checked.
            ORAnalytics.submitEvent(mContext, AnalyticsEvent.builder()
                    .identified("airjordanpalyer.set_stream_quality_type")
                    .withParameter("old", mCurrentStreamQualityType.toString())
                    .withParameter("new", newStreamQualityType.toString())
                    .withParameter("title", mTitle)
                    .create());
            StreamQualityType oldType = mCurrentStreamQualityType;
            mCurrentStreamQualityType = newStreamQualityType;
            // A quality missing from the fetched items is reported as
            // ERR_STREAM_QUALITYTYPE_NOT_SURRPORT and the method returns false.
            if (!mMediaStreamMetadata.playItems.containsKey(newStreamQualityType)) {
                // 说明当前不支持此码流
                Log.e(TAG, getResources().getString(R.string.streamtype_not_support) + ":"
                        + newStreamQualityType.toString());
                ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Domain.CorePlayer,
                        ErrorInfo.ERR_STREAM_QUALITYTYPE_NOT_SURRPORT, 0, "码流类型不支持！(" + newStreamQualityType.toString() + ")", "");
                notifyError(errorInfo);
            } else {
                String playUrl;
                if (mMediaType == MediaType.VOD) // 点播
                {

                    // The new item's address goes through getPlayUrlByCDE, like the first URL
                    // chosen in load(id).
                    VODStreamItem plsi = (VODStreamItem) mMediaStreamMetadata.playItems.get(newStreamQualityType);
                    assert (null != plsi);
                    playUrl = gStreamProvider.getPlayUrlByCDE(plsi.getMainDispatchUrl());

                } else if (mMediaType == MediaType.LIVE) // 直播
                {

                    LiveStreamItem plsi = (LiveStreamItem) mMediaStreamMetadata.playItems.get(newStreamQualityType);
                    assert (null != plsi);
                    playUrl = gStreamProvider.getPlayUrlByCDE(plsi.getStreamUrl());
                } else {
                    Log.e(TAG, "节目类型不支持。 mMediaType = " + mMediaType);
                    ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.Domain.CorePlayer,
                            3, 0, "节目类型不支持！mMediaType = " + mMediaType, "");
                    notifyError(errorInfo);
                    return retValue;
                }

                Log.i(TAG, "即将切换码流类型。(" + oldType.toString() + " -> " + newStreamQualityType.toString());
                // The state and flag are set before the reload so getDuration and
                // getCurrentPosition keep the old values meanwhile; load() then moves the state on
                // to LOADING.
                refreshPlayerState(MediaPlayerState.STREAM_RATE_CHANGING);
                mIsChangeStreamType = true;
                // Read before load() releases the old player; onPrepared seeks the new one back to
                // it, so a switch at 45000 ms resumes at 45000 ms.
                mLastPosition = mMediaPlayer.getCurrentPosition();// 清晰度变化前，记录播放点位置。
                Log.i(TAG, "changeStreamQuality(). 记录：mLastPosition = " + mLastPosition);

                this.load(playUrl);

                // true only means a reload was issued; load problems still arrive through the
                // listener's onError.
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * @return 获取当前码流类型 {@link StreamQualityType}
     */
    public StreamQualityType getCurrentStreamQualityType() {
        return mCurrentStreamQualityType;
    }

    /**
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        if (null == mMediaPlayer) {
            return false;
        }

        return mMediaPlayer.isPlaying();
    }

    /**
     * 回调错误信息{@link ErrorInfo}
     *
     * @param errorInfo
     */
    private void notifyError(ErrorInfo errorInfo) {
        if (mOnPlayerStateChangedListener != null) {

            // The detail is enriched with the program id, title, the three timings, the play URL,
            // and then every line buffered in Log.queueLines.
            StringBuilder text = new StringBuilder(errorInfo.getDetail());
            text.append("\r\n节目id:" + mPlayId);
            text.append("\r\n节目名称:" + mTitle);
            text.append("\r\nprepare耗时(ms):" + mTimePrepare);
            text.append("\r\n播放出首帧画面耗时(ms):" + mTimeFirstFrameShow);
            text.append("\r\n请求播放url耗时(ms):" + mTimeRequestUrl);
            text.append("\r\n播放地址:" + mPlayUrl);
            text.append("\r\n\r\n"); // 两个，给后面的日志空间
            if (Log.queueLines.size() > 0) {
                int nSize = Log.queueLines.size();
                for (int i = 0; i < nSize; i++) {
                    text.append(Log.queueLines.get(i));
                }
            }
            Log.w(TAG, "notifyError(): " + text.toString());

            // The caller's ErrorInfo is modified in place, so its detail already holds the
            // enriched text when onError receives it.
            errorInfo.setDetail(text.toString());
            this.mOnPlayerStateChangedListener.onError(errorInfo);
        }
    }

}
