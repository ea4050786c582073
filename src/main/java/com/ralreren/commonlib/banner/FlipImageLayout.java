/*
 * A three-page carousel built on scrolling instead of moving views. Each child sits in a row one
 * container width wide, and the resting scroll position is one width, which shows child 1. A drag
 * scrolls between 0 and two widths; on release or snapToNext a Scroller animates to the target,
 * driven by a runnable reposted on the main-looper handler every 16 ms. When the animation
 * settles, the child that went off-screen moves to the other end. Listeners can veto a drag
 * through onMove and hear onDown, onFlipStarted and onFlipCompleted; flips need exactly three
 * children.
 */
package com.ralreren.commonlib.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three pages side by side (previous, current, next) and shows the middle one. A swipe or
 * snapToNext() slides to a neighbour; the children are then rotated so that 0, 1 and 2 are again
 * previous, current and next, and the listeners hear onFlipCompleted(1 or -1). A tap is a click.
 */
public class FlipImageLayout extends ViewGroup {

    /**
     * Animation length in milliseconds, for a flip and for a snap back alike.
     */
    private static final int FLIP_DURATION = 400;

    private final List<IFlipListener> mListeners = new ArrayList<IFlipListener>();
    private final Scroller mScroller;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private ViewPager mPager;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    /**
     * Direction of the running animation, read and reset by onSettled: 1 for next, -1 for
     * previous, 0 for a snap back to the current page.
     */
    private int mDirection;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the scroll to the Scroller's current x and schedules the next frame
            // 16 ms later. The first frame after the animation ends runs onSettled instead.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                mHandler.postDelayed(this, 16);
            } else {
                onSettled();
            }
        }
    };

    public FlipImageLayout(Context context) {
        this(context, null);
    }

    public FlipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The pager around the banner, kept from taking the banner's horizontal swipes. */
    public void setmPager(ViewPager pager) {
        mPager = pager;
    }

    public void addListener(IFlipListener listener) {
        mListeners.add(listener);
    }

    /** Shows child 1, the current page, again. */
    public void setViewId() {
        // Cancels any animation in flight without running onSettled, so no rotation and no
        // onFlipCompleted follow it.
        mHandler.removeCallbacks(mSettle);
        mScroller.forceFinished(true);
        scrollTo(getWidth(), 0);
    }

    /** Slides to the next page. */
    public void snapToNext() {
        // Ignored while an animation is still running, so rapid calls cannot stack flips.
        if (getChildCount() == 3 && mScroller.isFinished()) {
            flip(1);
        }
    }

    private void flip(int direction) {
        // A snap back (0) is not announced. A real flip announces onFlipStarted before its
        // animation begins.
        if (direction != 0) {
            for (IFlipListener listener : mListeners) {
                listener.onFlipStarted();
            }
        }
        mDirection = direction;
        mHandler.removeCallbacks(mSettle);
        // The target is (1 + direction) widths: 0 for the previous page, one width to stay, two
        // widths for the next. E.g. with width 1080, a drag left at 1300 and direction 1 starts at
        // 1300 and moves 860 to reach 2160.
        mScroller.startScroll(getScrollX(), 0, (1 + direction) * getWidth() - getScrollX(), 0, FLIP_DURATION);
        mHandler.post(mSettle);
    }

    private void onSettled() {
        int direction = mDirection;
        mDirection = 0;
        if (direction != 0 && getChildCount() == 3) {
            // Going to the next page, child 0 (the old previous) moves to index 2 as the new next;
            // going back, child 2 moves to index 0. The same three views are reused and only their
            // order changes.
            View moved = getChildAt(direction == 1 ? 0 : 2);
            LayoutParams params = moved.getLayoutParams();
            detachViewFromParent(moved);
            attachViewToParent(moved, direction == 1 ? 2 : 0, params);
            // Positions follow child index, so the children are placed again before the scroll is
            // reset.
            layoutChildren();
        }
        // After the rotation, one width shows the view that was just scrolled onto, so this jump
        // back is not visible.
        scrollTo(getWidth(), 0);
        if (direction != 0) {
            for (IFlipListener listener : mListeners) {
                listener.onFlipCompleted(direction);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is exactly as wide as the container. Heights follow the parent's height
            // spec, and the tallest child sets the container height as far as that spec allows.
            child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.MATCH_PARENT));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
        // A layout pass during an animation leaves the scroll alone, so the animation is not cut
        // short. Otherwise, e.g. after a size change, the view returns to the current page.
        if (mScroller.isFinished()) {
            scrollTo(getWidth(), 0);
        }
    }

    private void layoutChildren() {
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i covers x from i*width to (i+1)*width, so with width 1080 the children start
            // at 0, 1080 and 2160.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, getHeight());
        }
    }

    /** 1 for a swipe to the left (next page), -1 to the right, 0 while it isn't a swipe yet. */
    private int swipeDirection(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // A move counts as a swipe only once horizontal travel passes the touch slop and beats
        // vertical travel. With slop 16, dx -30 and dy 10 give 1, while dx -30 and dy 40 stay 0.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            return dx < 0 ? 1 : -1;
        }
        return 0;
    }

    private void startDragIfAllowed(MotionEvent ev) {
        int direction = swipeDirection(ev);
        if (direction == 0 || getChildCount() != 3) {
            return;
        }
        // Every listener must agree. The first false stops this attempt, which is asked again on
        // each later move; if no move succeeds, the release counts as a tap.
        for (IFlipListener listener : mListeners) {
            if (!listener.onMove(direction)) {
                return;
            }
        }
        mDragging = true;
        mLastX = ev.getX();
        // Both the direct parent and the pager are told not to intercept, since the pager need not
        // be the direct parent and would otherwise take the horizontal swipe.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (mPager != null) {
            mPager.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        for (IFlipListener listener : mListeners) {
            listener.onDown();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // No drag begins while an animation runs, so a swipe during a flip is not caught.
                if (!mDragging && mScroller.isFinished()) {
                    startDragIfAllowed(ev);
                }
                break;
        }
        // Once a drag starts, the gesture is taken from the children and later events come to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mScroller.isFinished()) {
                    startDragIfAllowed(ev);
                }
                if (mDragging) {
                    // A finger moving right gives a positive delta, which lowers scrollX and
                    // reveals the previous page. The clamp to 0 through two widths keeps space
                    // beyond the three pages from showing.
                    int x = getScrollX() - (int) (ev.getX() - mLastX);
                    scrollTo(Math.max(0, Math.min(2 * getWidth(), x)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    float dx = ev.getX() - mDownX;
                    // The release picks the target from total travel since the down event: more
                    // than a quarter width flips. With width 1080 that needs over 270 px, so dx
                    // -300 flips to next and dx -200 snaps back.
                    flip(Math.abs(dx) > getWidth() / 4f ? (dx < 0 ? 1 : -1) : 0);
                } else if (mScroller.isFinished()) {
                    // A release that never became a drag, with no animation running, is a click.
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag always snaps back to the current page.
                    flip(0);
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
