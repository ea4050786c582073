/*
 * Hosts a child view under a pull-down header that grows as the finger drags down from the child's
 * top. onInterceptTouchEvent takes the gesture from the child once startDragIfPulled sees a
 * downward pull past the touch slop. onTouchEvent then resizes the header through setHeader, which
 * also keeps mState and the header's label and spinner in step. Releasing past the header height
 * enters the refreshing state and calls the listener, and the header stays open until
 * onRefreshComplete. Subclasses supply the child and the isReadyForPullDown test.
 */
package com.ralreren.commonlib.widgets.footloadinglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.commonlib.R;

/**
 * A view under a pull-down header. Pulled down from its top further than the header's height and
 * released, it shows "refreshing" and calls onPullDownToRefresh until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Callbacks for a finished pull; this class only ever calls onPullDownToRefresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides the finger's travel, so a drag of 120 px opens the header by 60 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * mState always holds one of these; setHeader is the only place that changes it.
     */
    private static final int STATE_RESET = 0, STATE_PULLING = 1, STATE_RELEASE_TO_REFRESH = 2, STATE_REFRESHING = 3;

    private final T mRefreshableView;
    /** Holds the refreshable view and whatever shows in its place (an empty view). */
    protected final FrameLayout mRefreshableViewWrapper;
    private final View mHeader;
    private final View mHeaderProgress;
    private final TextView mHeaderText;
    /**
     * Taken from the inflated layout, before addView replaces the params; it is both the pull
     * needed to trigger a refresh and the height kept while refreshing.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    protected OnRefreshListener2<T> mOnRefreshListener;
    private int mState = STATE_RESET;
    /**
     * True from the move that passes the slop until the finger lifts or a new down arrives.
     */
    private boolean mBeingDragged;
    private float mInitialX, mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated with a parent but not attached, so the layout's own height is kept in its
        // params.
        mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
        mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
        mHeaderHeight = mHeader.getLayoutParams().height;
        // Added at height 0, so the header starts hidden.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Weight 1 with height 0 makes the wrapper fill whatever height the header leaves.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Ends the pull-down refresh: the header closes. */
    public void onRefreshComplete() {
        // Height 0 hides the header, and the reset state lets the next pull start.
        setHeader(STATE_RESET, 0);
    }

    /**
     * Changing the params' height alone has no effect until requestLayout runs.
     */
    private void setHeader(int state, int height) {
        mState = state;
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mHeaderText.setText(state == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
                : state == STATE_RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
                : R.string.pull_to_refresh_pull_label);
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }

    /**
     * A pull needs the child at its top, no refresh running, more than the slop downward, and more
     * down than sideways. Once set, the flag stays true for the rest of the gesture, even if the
     * finger moves back up.
     */
    private boolean startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        if (!mBeingDragged && mState != STATE_REFRESHING && isReadyForPullDown()
                && dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitialX)) {
            mBeingDragged = true;
        }
        return mBeingDragged;
    }

    /**
     * Returning true here takes the rest of the gesture from the child, so later moves reach
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev);
            default:
                return mBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                // Claims the gesture only when a pull could start; otherwise the events go on
                // elsewhere.
                return mState != STATE_REFRESHING && isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulled(ev)) {
                    // Dragging up past the start point gives a negative value, clamped to 0.
                    // Example: a 150 px drag gives 75, so with a header height of 60 the state is
                    // release-to-refresh.
                    int height = Math.max(0, Math.round((ev.getY() - mInitialY) / FRICTION));
                    setHeader(height >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING, height);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                // A cancel, or a release short of the header height, closes the header without a
                // refresh.
                if (mState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setHeader(STATE_REFRESHING, mHeaderHeight);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onPullDownToRefresh(this);
                    }
                } else {
                    setHeader(STATE_RESET, 0);
                }
                return true;
        }
        return false;
    }
}
