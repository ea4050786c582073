/*
 * Runs a video screen with an on-screen control bar that shows, hides, sizes and rotates itself
 * around a video view, as an abstract activity that subclasses finish by supplying initView.
 * onCreate starts an accelerometer listener and a connectivity receiver, and onDestroy undoes
 * both. setLayout records the current orientation and then calls initView; initVideoView reads
 * that orientation to size the video area, binds the controls on its first run and registers the
 * player listeners. Player state callbacks store the new state in mMediaPlayerState and post
 * MSG_STATUS_CHANGED to mHandler, whose handling in onPlayStatusChange updates the play button,
 * loading panel, seek bar, clarity label and the five-second auto-hide timer. Lifecycle methods,
 * taps and network changes all read and change mMediaPlayerState, the cached times and
 * currentOrientation.
 */
package com.letv.watchball.common.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.component.airjordanplayer.AirJordanVideoView;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaPlayerState;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.MediaType;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.OnMediaStreamMetadataListener;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.OnPlayPositionChangedListener;
import com.ralreren.component.airjordanplayer.AirJordanVideoView.OnPlayerStateChangedListener;
import com.ralreren.component.airjordanplayer.data.ErrorInfo;
import com.ralreren.component.airjordanplayer.data.StreamQualityType;
import com.letv.watchball.ClientApplication;
import com.letv.watchball.R;
import com.letv.watchball.person.UserCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and accelerometer listener, so one onClick dispatches every
 * control by view id and one onSensorChanged drives automatic rotation.
 */
public abstract class VideoPlayerActivity extends BaseActivity implements OnClickListener, SensorEventListener {

    /**
     * Matched again inside mNetworkStatusReceiver, which is registered for this action in onCreate
     * and unregistered in onDestroy.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final int MSG_SHOW_TOAST = 1001;
    public static final int MSG_STATUS_CHANGED = 1002;
    public static final int MSG_PROGRESS_BUFFER = 1003;
    public static final int MSG_PROGRESS_PLAYING = 1004;
    public static final int MSG_BUFFER_STATUS = 1005;
    public static final int MSG_FINISH_ACTIVITY = 1006;
    /**
     * Despite the SHOW_HIDE name, handling this code only hides the control bar; it is posted with
     * MSG_HIDE_CTRL_BAR_DELAY_TIME, and every path that reschedules it removes the pending one
     * first, so at most one hide is queued.
     */
    public static final int MSG_SHOW_HIDE_CTRLBAR = 100;

    /**
     * Milliseconds before the control bar auto-hides, so 5000 means five seconds after the last
     * reschedule.
     */
    public static final int MSG_HIDE_CTRL_BAR_DELAY_TIME = 5000;

    protected AirJordanVideoView mAirJordanVideoView;
    protected View mLayoutVideoTitleBar;
    protected View mLayoutVideo;
    protected View mLayoutError;
    protected View mLayoutErrorClick;
    protected View mLayoutVideoControl;
    protected View mLayoutVideoTitle;
    protected View mPorVideoCtrl;
    protected View mLoadingPanel;
    protected View mLayoutVolume;
    protected TextView currTime;
    protected TextView totalTime;
    protected TextView mTxtError;
    protected ImageButton ctrlPlay;
    protected ImageButton ctrlFullScreen;
    protected ImageButton ctrlVolume;
    protected SeekBar mSeekBar;
    protected SeekBar mSeekBarVolume;
    protected ImageView mSysBackBtn;
    protected ImageView mSysShareBtn;
    protected TextView mSysClarity;
    protected LinearLayout mSysClarityLayout;
    protected AutoProgress mAutoProgress;
    protected ImageView mImgError;
    protected ImageView mImgErrorBack;
    protected ImageView mImgErrorShare;

    /**
     * Id passed to load on the video view and attached to analytics events; load is only attempted
     * when it is non-null.
     */
    protected String mPlayId;
    /**
     * Cached duration and position in milliseconds, refreshed by setVideoTimeView, playOrPause,
     * onPause and onStop; onResume compares them to decide whether a stopped VOD is resumed.
     */
    protected int mVideoTotalTime;
    protected int mVieoCurrentTime;
    /**
     * Elapsed-realtime stamp of the previous tap on the error layout; 0 means no tap is being
     * counted.
     */
    private long mClickLastTime;
    private int mClickNumber;
    /**
     * Number of taps on the error layout, each within 500 ms of the previous one, that opens the
     * error details dialog.
     */
    private final int SHOW_ERROR_INFO_ClICK_NUMBER = 6;
    /**
     * VOD or LIVE; decides whether the FAST quality is offered, which analytics event a quality
     * change sends, and whether onResume restarts a finished stream.
     */
    protected AirJordanVideoView.MediaType mMediaType = MediaType.VOD;
    /**
     * Mirror of the player's last reported state, written by the state listener, the error
     * listener and the retry tap, and read by nearly every UI decision below.
     */
    protected MediaPlayerState mMediaPlayerState = MediaPlayerState.IDLE;
    /**
     * Kept parallel with mVideoQulitys: label i describes quality i. Both are cleared and refilled
     * together, and a tapped list position indexes both.
     */
    protected List<String> mClaritys = new ArrayList<String>();
    protected List<StreamQualityType> mVideoQulitys = new ArrayList<StreamQualityType>();
    /**
     * Wraps the same list object as mClaritys, so refilling mClaritys changes the adapter's data
     * directly and only a notify is needed.
     */
    private ClarityAdapter mClarityAdapter;
    protected ListView mClarityListView;
    /**
     * Configuration orientation captured in setLayout; initVideoView, the back handling and the
     * sensor logic all branch on it.
     */
    protected int currentOrientation;

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * 是否自动旋转
     */
    protected boolean isAutoPor = true;
    /**
     * Set to false when the fullscreen button turns portrait into landscape, so an upright device
     * does not snap straight back to portrait; it becomes true again once the sensor sees the
     * device held sideways.
     */
    protected boolean isAutoLand = true;

    /**
     * 当前系统方向
     */
    private int systemRotation;
    /**
     * Title passed to load together with the id and media type.
     */
    protected String mPlayTitle = "";
    protected TextView mSysTitle;
    /**
     * Minimum milliseconds between sensor readings that are acted on; faster events return early.
     */
    private static final int UPTATE_INTERVAL_TIME = 100;

    /**
     * Wall-clock time of the last sensor reading that was processed.
     */
    private long lastUpdateTime;

    /**
     * Created while the activity is constructed, so it runs on the main looper; state changes and
     * delayed hides are routed through it to touch views there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    // The string resource id travels in arg2, not arg1.
                    showMessageToast(msg.arg2);
                    break;
                case MSG_STATUS_CHANGED:
                    onPlayStatusChange();
                    break;
                case MSG_FINISH_ACTIVITY:
                    finish();
                    break;
                case MSG_SHOW_HIDE_CTRLBAR:
                    setCtrlBarVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * Takes a string resource id, not text, and shows it as a long toast.
     */
    protected void showMessageToast(int messageRsid) {
        String message = getResources().getString(messageRsid);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 影藏控件
     * 
     * @param visible
     * @return 是否影藏
     */
    protected boolean setCtrlBarVisibility(int visible) {
        // Returns true only when the visibility really changed; it returns false both when the
        // panel is not bound yet and when it already has the requested visibility.
        if (mLayoutVideoControl != null) {
            if (mLayoutVideoControl.getVisibility() == visible) {
                return false;
            }
            mLayoutVideoControl.setVisibility(visible);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy through stopSensor and
        // unRegeisterNetworkBroadcast.
        startSensor();
        regeisterNetworkBroadcast(this);
    }

    /**
     * currentOrientation must be set before initView runs, because initVideoView reads it to pick
     * the layout.
     */
    protected void setLayout() {
        currentOrientation = getResources().getConfiguration().orientation;
        initView();
    }

    protected void initVideoView() {

        // Looked up lazily so that repeated calls, for example after an orientation change, reuse
        // the same view.
        if (mLayoutVideo == null)
            mLayoutVideo = findViewById(R.id.layout_video);

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            // In portrait the height is forced to 16:9 of the application width using integer
            // division, so a width of 1080 gives 1080 / 16 = 67, times 9 = 603 pixels rather than
            // 607.5; the WRAP_CONTENT height set just before is immediately overwritten.
            mLayoutVideo.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mLayoutVideo.getLayoutParams().width = LayoutParams.MATCH_PARENT;

            mLayoutVideo.getLayoutParams().height = (ClientApplication.getWidth()) / 16 * 9;

        } else {

            // In landscape the area fills the height and its width is the application width scaled
            // 16:9 the other way, so 1080 gives 1080 / 9 = 120, times 16 = 1920.
            mLayoutVideo.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            mLayoutVideo.getLayoutParams().width = (ClientApplication.getWidth()) / 9 * 16;

        }
        // One-time binding: views, listeners and the clarity adapter are set up only while the
        // video view field is still null. Later calls only redo the sizing and the
        // orientation-dependent visibility below.
        if (mAirJordanVideoView == null) {
            mAirJordanVideoView = (AirJordanVideoView) findViewById(R.id.video_player);
            final UserCenter mUserCenter = new UserCenter(this);
            // Called once with fixed arguments before the view receives the user id and name and
            // before any listener is attached.
            AirJordanVideoView.startCDE(3002, 6990, ClientApplication.getContext());
            mAirJordanVideoView.initData(mUserCenter.getId(), mUserCenter.getUserName());
            // Rebuilds the quality lists from the stream's offer in a fixed order from highest to
            // lowest. For example, a LIVE stream offering STANDARD, HIGH_720P and FAST yields
            // [HIGH_720P, STANDARD] with matching labels, because FAST is accepted only for VOD.
            mAirJordanVideoView.setOnMediaStreamMetadataListener(new OnMediaStreamMetadataListener() {

                @Override
                public boolean onReceivedMetadata(List<StreamQualityType> streamQualityTypes) {
                    setVideoTimeView();
                    mVideoQulitys.clear();
                    mClaritys.clear();

                    if (streamQualityTypes.contains(StreamQualityType.HIGH_1080P3M)) {
                        mVideoQulitys.add(StreamQualityType.HIGH_1080P3M);
                        mClaritys.add(getResources().getString(R.string.high_1080p));
                    }

                    if (streamQualityTypes.contains(StreamQualityType.HIGH_720P)) {
                        mVideoQulitys.add(StreamQualityType.HIGH_720P);
                        mClaritys.add(getResources().getString(R.string.clarity_ultra_clear));
                    }

                    if (streamQualityTypes.contains(StreamQualityType.HIGH_DEFINITION)) {
                        mVideoQulitys.add(StreamQualityType.HIGH_DEFINITION);
                        mClaritys.add(getResources().getString(R.string.clarity_high_definition));
                    }

                    if (streamQualityTypes.contains(StreamQualityType.STANDARD)) {
                        mVideoQulitys.add(StreamQualityType.STANDARD);
                        mClaritys.add(getResources().getString(R.string.clarity_normal));
                    }

                    if (streamQualityTypes.contains(StreamQualityType.FLUENT)) {
                        mVideoQulitys.add(StreamQualityType.FLUENT);
                        mClaritys.add(getResources().getString(R.string.clarity_smooth));
                    }

                    if (streamQualityTypes.contains(StreamQualityType.FAST) && mMediaType == MediaType.VOD) {
                        mVideoQulitys.add(StreamQualityType.FAST);
                        mClaritys.add(getResources().getString(R.string.clarity_fast));
                    }

                    // The adapter is created further down in this same block; once it exists, its
                    // refresh is posted to the UI thread.
                    if (null != mClarityAdapter) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mClarityAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    return false;
                }
            });

            mLayoutError = findViewById(R.id.error_info_container);
            mLayoutErrorClick = findViewById(R.id.layout_error_info);
            mLayoutErrorClick.setOnClickListener(this);
            mImgErrorBack = (ImageView) findViewById(R.id.img_error_back);
            mImgErrorBack.setOnClickListener(this);
            mImgErrorShare = (ImageView) findViewById(R.id.img_error_share);
            mImgErrorShare.setVisibility(View.GONE);
            mImgErrorShare.setOnClickListener(this);
            mImgError = (ImageView) findViewById(R.id.img_player_tips);
            mImgError.setOnClickListener(this);
            mTxtError = (TextView) findViewById(R.id.txt_player_tips);
            // The callback only records the state and posts a message, so the UI work in
            // onPlayStatusChange runs on the handler's thread.
            mAirJordanVideoView.setOnPlayStateChanged(new OnPlayerStateChangedListener() {

                @Override
                public void onPlayerStateChanged(MediaPlayerState mediaPlayerState) {
                    mMediaPlayerState = mediaPlayerState;
                    mHandler.sendEmptyMessage(MSG_STATUS_CHANGED);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // Only these error codes switch the screen to the retry overlay: what is -1,
                    // 1, 2, 3 or 5, or 4 with an extra other than 1. Every other error leaves the
                    // UI unchanged.
                    if (errorInfo.getWhat() == -1 || errorInfo.getWhat() == 1 || errorInfo.getWhat() == 2 || errorInfo.getWhat() == 3 || (errorInfo.getWhat() == 4 && errorInfo.getExtra() != 1) || errorInfo.getWhat() == 5) {
                        // The state is reset to IDLE here directly, without a MSG_STATUS_CHANGED
                        // round trip.
                        mMediaPlayerState = MediaPlayerState.IDLE;
                        mLoadingPanel.setVisibility(View.GONE);
                        mLayoutError.setVisibility(View.VISIBLE);
                        mImgError.setBackgroundResource(R.drawable.player_icon_tips_refresh);

                        // The ErrorInfo tag on the icon makes the next tap on it retry with play,
                        // and the tag on the container enables the six-tap details dialog.
                        mImgError.setTag(errorInfo);
                        mLayoutErrorClick.setTag(errorInfo);
                        mTxtError.setText(getString(R.string.player_tips_retry));
                    }
                }
            });

            // Each position report refreshes the time labels and moves the seek bar; setProgress
            // from code reports fromUser as false, so it does not trigger a seek.
            mAirJordanVideoView.setOnPlayPositionChangedListener(new OnPlayPositionChangedListener() {

                @Override
                public void onPlayPositionChanged(int pos) {
                    setVideoTimeView();
                    mSeekBar.setProgress(mAirJordanVideoView.getCurrentPosition());
                }
            });

            mAirJordanVideoView.setOnClickListener(this);
            mLayoutVideo.setOnClickListener(this);

            mLayoutVideoControl = findViewById(R.id.layout_ctrl_pannel);
            mLayoutVideoTitle = findViewById(R.id.layout_video_title);
            mLayoutVideoTitleBar = findViewById(R.id.video_title);
            mLayoutVideoTitleBar.setOnClickListener(this);
            mPorVideoCtrl = findViewById(R.id.layout_video_ctrl);
            mPorVideoCtrl.setOnClickListener(this);
            currTime = (TextView) findViewById(R.id.ctrl_currtime);
            totalTime = (TextView) findViewById(R.id.ctrl_totaltime);
            ctrlPlay = (ImageButton) findViewById(R.id.ctrl_play);
            ctrlPlay.setOnClickListener(this);
            ctrlFullScreen = (ImageButton) findViewById(R.id.ctrl_fullscreen);
            ctrlFullScreen.setOnClickListener(this);
            mSeekBar = (SeekBar) findViewById(R.id.progressbar);
            // The range of 100 and the disabled state hold only until setVideoTimeView replaces
            // the maximum with the duration and PLAYING or PAUSED enables the bar.
            mSeekBar.setMax(100);
            mSeekBar.setEnabled(false);

            mAutoProgress = new AutoProgress((ProgressBar) findViewById(R.id.ctrl_loading_progress));
            mLoadingPanel = findViewById(R.id.ctrl_loading_panel);

            mLayoutVolume = findViewById(R.id.layout_volume);
            ctrlVolume = (ImageButton) findViewById(R.id.ctrl_volume);
            ctrlVolume.setOnClickListener(this);
            mSeekBarVolume = (SeekBar) findViewById(R.id.volume_bar);
            // The volume range is 0 to 100, and the progress is passed straight to the player,
            // including changes made from code such as the volume-key sync.
            mSeekBarVolume.setMax(100);
            mSeekBarVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mAirJordanVideoView.setVolume(progress);
                }
            });

            mSysBackBtn = (ImageView) findViewById(R.id.ctrl_sys_return);
            mSysBackBtn.setOnClickListener(this);
            mSysShareBtn = (ImageView) findViewById(R.id.ctrl_sys_share);
            mSysShareBtn.setOnClickListener(this);
            mSysClarity = (TextView) findViewById(R.id.ctrl_sys_clarity);
            mSysClarity.setOnClickListener(this);
            mSysClarityLayout = (LinearLayout) findViewById(R.id.ctrl_layout_clarity);
            mClarityListView = (ListView) findViewById(R.id.clarity_list);
            // The adapter shares mClaritys, so the metadata listener's refill changes what it
            // shows.
            mClarityAdapter = new ClarityAdapter(this, mClaritys);
            mClarityListView.setAdapter(mClarityAdapter);
            // The tapped position indexes both parallel lists: it marks the row, updates the
            // label, logs the new rate under the VOD or live event name, switches the stream
            // quality and closes the list.
            mClarityListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mClarityAdapter.setSelectedPosition(position);
                    mClarityAdapter.notifyDataSetInvalidated();
                    mSysClarity.setText(mClaritys.get(position));
                    // A null media type falls into the live analytics event.
                    if (mMediaType != null && mMediaType == MediaType.VOD) {
                        ORAnalyticUtil.SubmitEvent("app.play_changedatarate", "datarate", mVideoQulitys.get(position) + "");
                    } else {
                        ORAnalyticUtil.SubmitEvent("app.play_changedatarate_live", "datarate", mVideoQulitys.get(position) + "");
                    }
                    mAirJordanVideoView.changeStreamQuality(mVideoQulitys.get(position));
                    mSysClarityLayout.setVisibility(View.GONE);
                }
            });

            mSysTitle = (TextView) findViewById(R.id.ctrl_sys_title);

            // Only drags by the user seek; once the maximum is the duration, progress is a
            // position in milliseconds and goes straight to seekToTime.
            mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The analytics event fires on every user progress change during a drag, not
                    // once per seek.
                    if (fromUser) {
                        ORAnalyticUtil.SubmitEvent("app.play_seek", "id", mPlayId);
                        mAirJordanVideoView.seekToTime(progress);
                    }
                }
            });

            // Returning false lets the seek bar keep its normal touch handling.
            mSeekBar.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {

                    }
                    return false;
                }
            });
        }

        // Portrait: leaves fullscreen, makes the title bar transparent and hides the clarity,
        // share and volume controls.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            mLayoutVideoTitleBar.setBackgroundColor(0);
            // Clears only the fullscreen bit and keeps the other window flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            ctrlFullScreen.setBackgroundResource(R.drawable.player_portrait_fullscreen_bg);

            mSysClarity.setVisibility(View.GONE);
            mSysShareBtn.setVisibility(View.GONE);
            mSysClarityLayout.setVisibility(View.GONE);
            ctrlVolume.setVisibility(View.GONE);
            mLayoutVolume.setVisibility(View.GONE);
        } else {
            // Landscape: logs the fullscreen event, enters fullscreen and gives the title bar a
            // black background with alpha 0xd0 (208 of 255).
            ORAnalyticUtil.SubmitEvent("app.play_fullscreen", "vid", mPlayId);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ctrlFullScreen.setBackgroundResource(R.drawable.player_land_fullscreen_bg);

            mLayoutVideoTitleBar.setBackgroundColor(0xd0000000);

            mSysShareBtn.setVisibility(View.GONE);

            ctrlVolume.setVisibility(View.VISIBLE);

            mLayoutVolume.setVisibility(View.GONE);

            // The clarity label is updated only once metadata has supplied at least one quality.
            if (mClaritys != null && mClaritys.size() > 0) {
                updateClarityView();
            }
        }

        // Stretches the title row and the portrait control row to the current display width.
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        RelativeLayout.LayoutParams mLayoutVideoTitleLP = (RelativeLayout.LayoutParams) mLayoutVideoTitle.getLayoutParams();
        mLayoutVideoTitleLP.width = d.widthPixels;

        LinearLayout.LayoutParams mPorVideoCtrlLP = (LinearLayout.LayoutParams) mPorVideoCtrl.getLayoutParams();
        mPorVideoCtrlLP.width = d.widthPixels;

        FrameLayout.LayoutParams mAirJordanVideoViewLP = (FrameLayout.LayoutParams) mAirJordanVideoView.getLayoutParams();
        mAirJordanVideoViewLP.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 音量调节条的左边距要减去其他控件的长度
        LinearLayout.LayoutParams mLayoutVolumeLP = (LinearLayout.LayoutParams) mLayoutVolume.getLayoutParams();

        // The volume bar's left margin is the display width minus twice (fullscreen button width +
        // 16). With 1920 pixels and a 96-pixel button it is 1920 - 224 = 1696; before the button
        // is first measured its width reads 0, giving 1920 - 32 = 1888.
        mLayoutVolumeLP.setMargins(d.widthPixels - (ctrlFullScreen.getMeasuredWidth() + 16) * 2, 0, 0, 0);

        setVideoTimeView();
    }

    /**
     * The clarity label shows only in landscape while PLAYING or PAUSED, and the list itself is
     * always closed here. The label takes the text at the index of the current quality type and is
     * left unchanged if no quality matches.
     */
    protected void updateClarityView() {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT || !(mMediaPlayerState == MediaPlayerState.PLAYING || mMediaPlayerState == MediaPlayerState.PAUSED)) {
            mSysClarityLayout.setVisibility(View.GONE);

            mSysClarity.setVisibility(View.GONE);
        } else {
            mSysClarityLayout.setVisibility(View.GONE);
            mSysClarity.setVisibility(View.VISIBLE);

            for (int i = 0; i < mVideoQulitys.size(); i++) {
                if (mAirJordanVideoView.getCurrentStreamQualityType() == mVideoQulitys.get(i)) {
                    mSysClarity.setText(mClaritys.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Positions are read on the caller's thread, and the view updates are posted to the UI thread.
     * If the video view is not bound yet, the cached values are shown; nothing happens while
     * finishing.
     */
    protected void setVideoTimeView() {
        if (!isFinishing()) {
            if (mAirJordanVideoView != null) {
                mVieoCurrentTime = mAirJordanVideoView.getCurrentPosition();
                mVideoTotalTime = mAirJordanVideoView.getDuration();
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The maximum is set before the progress because a progress bar clamps
                    // progress to its maximum, so 60000 ms against the initial maximum of 100
                    // would show as 100.
                    mSeekBar.setMax(mVideoTotalTime);
                    mSeekBar.setProgress(mVieoCurrentTime);
                    currTime.setText(format(mVieoCurrentTime));
                    totalTime.setText(format(mVideoTotalTime));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAirJordanVideoView != null) {
            if (mAirJordanVideoView.getVisibility() == View.VISIBLE) {
                if (NetworkUtil.isWIFIAvailable(this)) {
                    if (mMediaPlayerState == MediaPlayerState.PAUSED || ((mMediaPlayerState == MediaPlayerState.STOPPED || mMediaPlayerState == MediaPlayerState.COMPLETED) && (mMediaType == MediaType.LIVE || mVieoCurrentTime < mVideoTotalTime))) {
                        ctrlPlay.setBackgroundResource(R.drawable.player_icon_pause);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mAirJordanVideoView.play();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mAirJordanVideoView != null && mAirJordanVideoView.getVisibility() == View.VISIBLE) {
            if (mMediaPlayerState == MediaPlayerState.PAUSED) {
                setCtrlBarVisibility(View.VISIBLE);
                setLoadingPanel(0, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAirJordanVideoView != null && mAirJordanVideoView.getVisibility() == View.VISIBLE && mMediaPlayerState != MediaPlayerState.STOPPED && mMediaPlayerState != MediaPlayerState.COMPLETED && mMediaPlayerState != MediaPlayerState.ERROR && mMediaPlayerState != MediaPlayerState.IDLE) {
            mAirJordanVideoView.pause();
            ctrlPlay.setBackgroundResource(R.drawable.player_icon_play);
            mVieoCurrentTime = mAirJordanVideoView.getCurrentPosition();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAirJordanVideoView != null && mAirJordanVideoView.getVisibility() == View.VISIBLE && mMediaPlayerState != MediaPlayerState.STOPPED && mMediaPlayerState != MediaPlayerState.COMPLETED && mMediaPlayerState != MediaPlayerState.ERROR && mMediaPlayerState != MediaPlayerState.IDLE) {
            mAirJordanVideoView.pause();
            ctrlPlay.setBackgroundResource(R.drawable.player_icon_play);
            mVieoCurrentTime = mAirJordanVideoView.getCurrentPosition();
        }
    }

    /**
     * Runs either from the handler after a state callback or directly from the retry tap. States
     * without a case, such as IDLE and ERROR, change nothing here.
     */
    protected void onPlayStatusChange() {
        switch (mMediaPlayerState) {
            case INITIALIZED:
            case PREPAREING:
            case STARTED:
            case PREPARED:
            case LOADING: {
                // The preparing states update the UI only on Wi-Fi, so off Wi-Fi the network
                // overlay stays up; the controls are pinned visible because the pending hide is
                // removed.
                if (NetworkUtil.isWIFIAvailable(this)) {
                    mLayoutError.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                    ctrlPlay.setBackgroundResource(R.drawable.player_icon_play);
                    setCtrlBarVisibility(View.VISIBLE);
                    setLoadingPanel(0, 0);
                }
                break;
            }
            case PAUSED: {
                ctrlPlay.setEnabled(true);
                updateClarityView();
                setLoadingPanel(100, 100);
                mSeekBar.setEnabled(true);
                ctrlPlay.setBackgroundResource(R.drawable.player_icon_play);
                break;
            }
            // Only on Wi-Fi does PLAYING hide the loading panel, sync the seek bar to the duration
            // and schedule the five-second auto-hide; the removal first keeps a single pending
            // hide.
            case PLAYING: {
                ctrlPlay.setEnabled(true);
                updateClarityView();
                if (NetworkUtil.isWIFIAvailable(this)) {
                    setLoadingPanel(100, 100);
                    mLayoutError.setVisibility(View.GONE);
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        mSysClarity.setVisibility(View.GONE);
                    } else {
                        mSysClarity.setVisibility(View.VISIBLE);
                    }
                    mSeekBar.setEnabled(true);
                    ctrlPlay.setBackgroundResource(R.drawable.player_icon_pause);
                    mSeekBar.setMax(mAirJordanVideoView.getDuration());
                    mSeekBar.setProgress(mAirJordanVideoView.getCurrentPosition());

                    mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_HIDE_CTRLBAR, MSG_HIDE_CTRL_BAR_DELAY_TIME);
                }

                break;
            }
            // A finished or stopped stream hides the control bar and the clarity label and cancels
            // the auto-hide.
            case COMPLETED:
            case STOPPED: {
                ctrlPlay.setEnabled(true);
                setLoadingPanel(100, 100);
                mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                ctrlPlay.setBackgroundResource(R.drawable.player_icon_play);
                setCtrlBarVisibility(View.GONE);
                mSysClarity.setVisibility(View.GONE);
                break;
            }
            case STREAM_RATE_CHANGING:
                setLoadingPanel(0, 0);
                break;
            // Seeking cancels the auto-hide so the bar stays up; PLAYING schedules it again
            // afterwards.
            case SEEKING:
                setLoadingPanel(0, 0);
                mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                mSeekBarVolume.setProgress(mAirJordanVideoView.getVolume());
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video:
            case R.id.video_player:
                // While playing, a tap on the video toggles the bar, and showing it starts the
                // five-second hide. In any other state the bar is shown and kept up without a
                // timer.
                if (mLayoutVideoControl != null) {
                    if (mLayoutVideoControl.getVisibility() == View.VISIBLE && mMediaPlayerState == MediaPlayerState.PLAYING) {
                        mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                        setCtrlBarVisibility(View.GONE);
                    } else if (mLayoutVideoControl.getVisibility() == View.GONE && mMediaPlayerState == MediaPlayerState.PLAYING) {
                        setCtrlBarVisibility(View.VISIBLE);
                        mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_HIDE_CTRLBAR, MSG_HIDE_CTRL_BAR_DELAY_TIME);
                    } else {
                        setCtrlBarVisibility(View.VISIBLE);
                        mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                    }
                }
                break;
            // Touching the title or control rows keeps the bar visible for another five seconds.
            case R.id.video_title:
            case R.id.layout_video_ctrl:
                setCtrlBarVisibility(View.VISIBLE);
                mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_HIDE_CTRLBAR, MSG_HIDE_CTRL_BAR_DELAY_TIME);
                break;
            // In landscape, back arrows return to portrait; in portrait they release the player
            // and close the screen.
            case R.id.ctrl_sys_return:
            case R.id.img_error_back:
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (mAirJordanVideoView != null) {
                        mAirJordanVideoView.release();
                    }
                    finish();
                }
                break;
            // Opening the list highlights and scrolls to the entry whose label equals the current
            // label text. The loop does not stop at a match, so with equal labels the last one
            // wins.
            case R.id.ctrl_sys_clarity:
                if (mSysClarityLayout.getVisibility() == View.VISIBLE) {
                    mSysClarityLayout.setVisibility(View.GONE);
                } else {
                    mSysClarityLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mClaritys.size(); i++) {
                        if (TextUtils.equals(mSysClarity.getText().toString(), mClaritys.get(i))) {
                            mClarityListView.requestFocusFromTouch();
                            mClarityListView.setSelection(i);
                            mClarityAdapter.setSelectedPosition(i);
                            mClarityAdapter.notifyDataSetInvalidated();
                        }
                    }
                }
                break;
            case R.id.ctrl_play:
                if (mAirJordanVideoView != null) {

                    playOrPause();

                }
                break;
            case R.id.ctrl_currtime:
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && mAirJordanVideoView != null) {

                    playOrPause();

                }
                break;
            // The range is reset to 100 and synced to the player's volume each time the panel
            // opens.
            case R.id.ctrl_volume:
                if (mLayoutVolume.getVisibility() == View.VISIBLE) {
                    mLayoutVolume.setVisibility(View.GONE);
                } else {
                    mSeekBarVolume.setMax(100);
                    mSeekBarVolume.setProgress(mAirJordanVideoView.getVolume());
                    mLayoutVolume.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ctrl_fullscreen:
                changeScreenOrientation();
                break;
            // Counts taps only while the container carries an ErrorInfo. The first tap counts 1,
            // and taps less than 500 ms apart add one; a gap of 500 ms or more restarts the count
            // at 1. Taps at 0, 200, 400, 600, 800 and 1000 ms reach 6 and open the dialog, which
            // also resets the counter.
            case R.id.layout_error_info:
                if (v.getTag() != null && v.getTag() instanceof ErrorInfo) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (mClickLastTime != 0 && 500 <= (currentTime - mClickLastTime)) {// 超过0.5秒重新计数
                        mClickNumber = 1;
                    } else {
                        mClickNumber++;
                    }
                    if (mClickNumber == SHOW_ERROR_INFO_ClICK_NUMBER) {
                        mClickNumber = 0;
                        mClickLastTime = 0;
                        ErrorInfo errorInfo = (ErrorInfo) v.getTag();
                        showVideoErrorLog(errorInfo);
                    } else {
                        mClickLastTime = SystemClock.elapsedRealtime();
                    }
                }
                break;
            // Retry icon: the overlay closes and the controls and loading panel show before
            // deciding how to restart playback.
            case R.id.img_player_tips:
                mLayoutError.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_SHOW_HIDE_CTRLBAR);
                setCtrlBarVisibility(View.VISIBLE);
                setLoadingPanel(0, 0);
                ctrlPlay.setBackgroundResource(R.drawable.player_icon_pause);
                // After a player error the tags are replaced with an empty string, so a later tap
                // takes the other branch; the state is set to LOADING and rendered synchronously
                // before play.
                if (v.getTag() != null && v.getTag() instanceof ErrorInfo) {
                    v.setTag("");
                    mLayoutErrorClick.setTag("");
                    mClickNumber = 0;
                    mClickLastTime = 0;
                    if (mAirJordanVideoView != null) {
                        mMediaPlayerState = MediaPlayerState.LOADING;
                        onPlayStatusChange();
                        mAirJordanVideoView.play();
                    }
                } else {
                    // Without an error tag, as after a network prompt, an IDLE player loads from
                    // scratch and any other state simply plays.
                    if (mMediaPlayerState == MediaPlayerState.IDLE) {
                        if (mAirJordanVideoView != null && mPlayId != null && mMediaType != null) {
                            mAirJordanVideoView.load(mPlayId, mMediaType, mPlayTitle);
                        }
                    } else {
                        mAirJordanVideoView.play();
                    }
                }
                break;
        }
    }

    /**
     * Builds a non-cancelable dialog from the app version name, the error domain and message, and
     * the detail, with null parts shown as empty. The version stays empty if the package lookup
     * throws. The send button opens a chooser for an ACTION_SEND message with a fixed recipient
     * list, and cancel only dismisses.
     */
    protected void showVideoErrorLog(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            String version = "", errdomain, errmessage;

            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (errorInfo.getDomain() == null) {
                errdomain = "";
            } else {
                errdomain = errorInfo.getDomain().toString();
            }
            if (errorInfo.getMessage() == null) {
                errmessage = "";
            } else {
                errmessage = errorInfo.getMessage();
            }

            final String message = "playInfo：" + "\n" + "  版本信息: " + version + "\n" + "  错误类型：" + errdomain + "/" + errmessage + "\n" + "  错误详情：" + (errorInfo.getDetail() == null ? "" : errorInfo.getDetail());
            builder.setIcon(com.letv.watchball.R.drawable.ic_launcher);
            builder.setTitle("哎！又有错！！！");
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(com.letv.watchball.R.string.send_email, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    String[] reciver = new String[] { "dev1@mail.example", "dev2@mail.example", "dev3@mail.example", "dev4@mail.example", "dev5@mail.example", "dev6@mail.example" };
                    String[] mysubject = new String[] { "乐视体育Android播放器错误反馈" };
                    String mybody = message;
                    Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                    myIntent.setType("plain/text");
                    myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
                    myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "乐视体育Android播放器错误反馈");
                    myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
                    startActivity(Intent.createChooser(myIntent, "Choose Email Client"));

                    dialog.dismiss();
                }
            });
            builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * The position is read first because it picks the branch. PLAYING pauses. A position of 0 or
     * less outside PAUSED, STOPPED and COMPLETED means nothing is loaded, so it loads with the
     * button disabled until onPlayStatusChange re-enables it on PAUSED, PLAYING, STOPPED or
     * COMPLETED. Everything else plays.
     */
    protected void playOrPause() {
        mVieoCurrentTime = mAirJordanVideoView.getCurrentPosition();
        if (mMediaPlayerState == MediaPlayerState.PLAYING) {
            ORAnalyticUtil.SubmitEvent("app.play_pause_click", "vid", mPlayId);
            mAirJordanVideoView.pause();
            ctrlPlay.setBackgroundResource(R.drawable.player_icon_play);
            mVieoCurrentTime = mAirJordanVideoView.getCurrentPosition();
        } else if (mVieoCurrentTime <= 0 && mMediaPlayerState != MediaPlayerState.PAUSED && mMediaPlayerState != MediaPlayerState.STOPPED && mMediaPlayerState != MediaPlayerState.COMPLETED) {

            if (mAirJordanVideoView != null && mPlayId != null && mMediaType != null) {
                ctrlPlay.setBackgroundResource(R.drawable.player_icon_pause);
                ctrlPlay.setEnabled(false);
                mAirJordanVideoView.load(mPlayId, mMediaType, mPlayTitle);
            }
        } else {
            ORAnalyticUtil.SubmitEvent("app.watch_video", "vid", mPlayId);
            mAirJordanVideoView.play();
            ctrlPlay.setBackgroundResource(R.drawable.player_icon_pause);
        }
    }

    /**
     * Only startProgress picks the branch: 100 or more hides the panel, above 10 shows it with the
     * title, and 10 or less shows it with the title INVISIBLE, so the title keeps its space. The
     * calls shown pass 0 or 100, and each branch refreshes the time labels.
     */
    protected void setLoadingPanel(int startProgress, int endProgress) {
        mAutoProgress.startProgress(startProgress, endProgress);
        if (startProgress >= 100) {
            mLoadingPanel.setVisibility(View.GONE);
            mSysTitle.setVisibility(View.VISIBLE);
            setVideoTimeView();
        } else if (startProgress > 10) {
            mLoadingPanel.setVisibility(View.VISIBLE);
            mSysTitle.setVisibility(View.VISIBLE);
            setVideoTimeView();
        } else {
            mLoadingPanel.setVisibility(View.VISIBLE);
            mSysTitle.setVisibility(View.INVISIBLE);
            setVideoTimeView();
        }
    }

    /**
     * Renders the clarity labels and colors the row at selectedPosition; since selectedPosition
     * starts at 0, the first row is highlighted until it is set.
     */
    public class ClarityAdapter extends BaseAdapter {

        private List<String> datas = new ArrayList<String>();
        private Context mContext;
        private int selectedPosition;

        /**
         * Keeps a reference to the given list rather than a copy, which is what lets mClaritys
         * drive it.
         */
        public ClarityAdapter(Context context, List<String> data) {
            mContext = context;
            this.datas = data;
        }

        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        public Object getItem(int position) {
            return datas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the tag holder, so inflation and findViewById happen
            // once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.player_clarity_item, null);
                holder.mTxtTitle = (TextView) convertView.findViewById(R.id.txt_clarity_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTxtTitle.setText(datas.get(position));
            if (position == selectedPosition) {
                holder.mTxtTitle.setTextColor(mContext.getResources().getColor(R.color.color_clarity_txt_selected));
            } else {
                holder.mTxtTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            return convertView;
        }

        class ViewHolder {
            TextView mTxtTitle;
        }

        /**
         * Replaces the list reference, after which the adapter no longer follows the list it was
         * built with.
         */
        public void setDatas(List<String> data) {
            this.datas = data;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    /**
     * Turns milliseconds into hh:mm:ss, padding each part by prefixing "00" and keeping the last
     * two characters. For example, 3725000 ms is 3725 s, giving 05 s, then 62 min giving 02, then
     * 1 h, so the result is "01:02:05". Hours are also taken mod 60, and a negative input such as
     * -5000 gives "-5" for the seconds part.
     */
    public static String format(int minisecond) {
        long t = minisecond / 1000;
        String ss = "00" + String.valueOf(t % 60);
        ss = ss.substring(ss.length() - 2);
        t = t / 60;
        String mm = "00" + String.valueOf(t % 60);
        mm = mm.substring(mm.length() - 2);
        t = t / 60;
        String hh = "00" + String.valueOf(t % 60);
        hh = hh.substring(hh.length() - 2);
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * The same arithmetic, but drops the hour part when it is "00", so 65000 ms gives "01:05" and
     * 3725000 ms still gives "01:02:05".
     */
    public static String formatLessHour(int minisecond) {
        long t = minisecond / 1000;
        String ss = "00" + String.valueOf(t % 60);
        ss = ss.substring(ss.length() - 2);
        t = t / 60;
        String mm = "00" + String.valueOf(t % 60);
        mm = mm.substring(mm.length() - 2);
        t = t / 60;
        String hh = "00" + String.valueOf(t % 60);
        hh = hh.substring(hh.length() - 2);
        return hh.equals("00") ? mm + ":" + ss : hh + ":" + mm + ":" + ss;
    }

    /**
     * Stops playback before the activity closes, whether finish is called directly or through
     * MSG_FINISH_ACTIVITY.
     */
    public void finish() {
        if (mAirJordanVideoView != null) {
            mAirJordanVideoView.stop();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        stopSensor();
        if (mAirJordanVideoView != null) {
            mAirJordanVideoView.release();
        }
        unRegeisterNetworkBroadcast(this);
        super.onDestroy();
    }

    public void regeisterNetworkBroadcast(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        context.registerReceiver(mNetworkStatusReceiver, mFilter);
    }

    public void unRegeisterNetworkBroadcast(Context context) {
        if (null != mNetworkStatusReceiver) {
            try {
                context.unregisterReceiver(mNetworkStatusReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * On a mobile network it pauses and shows the Wi-Fi prompt unless the state is IDLE or
     * STOPPED; with no network at all it pauses and shows the no-network prompt in every state.
     * Tapping the prompt icon then goes through the retry branch of onClick.
     */
    private BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {// 网络发生变化

                if (NetworkUtil.isUsingMobileNetwork(VideoPlayerActivity.this)) {
                    if (mMediaPlayerState != MediaPlayerState.IDLE && mMediaPlayerState != MediaPlayerState.STOPPED) {
                        mAirJordanVideoView.pause();
                        mLayoutError.setVisibility(View.VISIBLE);
                        mImgError.setBackgroundResource(R.drawable.player_icon_tips_play);
                        mTxtError.setText(getString(R.string.player_tips_wifi));
                    }
                } else if (!NetworkUtil.isNetworkAvailable(VideoPlayerActivity.this)) {
                    mAirJordanVideoView.pause();
                    mLayoutError.setVisibility(View.VISIBLE);
                    mImgError.setBackgroundResource(R.drawable.player_icon_tips_play);
                    mTxtError.setText(getString(R.string.player_tips_invail_network));
                }
            }
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 竖屏检测看Y方向重力，横屏检测看X方向重力，另一方向重力需在2以内
        // 竖屏检测
        if (10 - Math.abs(y) < 2 && Math.abs(x) < 2) {
            isAutoPor = true;
            // 确保现在为横屏
            if (isAutoLand && currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                // Portrait is requested as a fixed orientation only when the device is upright,
                // the screen is not already portrait and auto-portrait has not been suppressed by
                // the fullscreen button.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

        }
        // 横屏旋转
        else if (10 - Math.abs(x) < 2 && Math.abs(y) < 2) {
            isAutoLand = true;
            if (isAutoPor && currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Landscape is requested as SENSOR, letting the system follow the device, and only
                // when portrait was not chosen manually from landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * A manual switch suppresses automatic return to the previous orientation until the sensor
     * sees the device held in the new one.
     */
    public void changeScreenOrientation() {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isAutoLand = false;
            ORAnalyticUtil.SubmitEvent("app.play_fullscreen_click", "vid", mPlayId);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isAutoPor = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Registers only if both the sensor service and an accelerometer exist; readings arrive at the
     * normal rate and are thinned further in onSensorChanged.
     */
    public void startSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopSensor() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Back in landscape returns to portrait instead of leaving. In portrait the player is released
     * before the default back behaviour closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenOrientation();
            isAutoPor = false;
        } else {
            if (mAirJordanVideoView != null) {
                mAirJordanVideoView.release();
            }
            super.onBackPressed();
        }
    }

    /**
     * Called from setLayout after currentOrientation is recorded; subclasses supply their layout
     * and views here.
     */
    protected abstract void initView();
}
