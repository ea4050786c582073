/*
 * Lets a horizontal pager host vertically scrolling lists by routing every touch gesture itself.
 * onInterceptTouchEvent claims all events, and onTouchEvent classifies each gesture by its first
 * move. A mostly vertical gesture is fed to the ListView registered for the current page; anything
 * else drives the ViewPager's own paging. The direction and drag flags hold until ACTION_UP or
 * ACTION_CANCEL resets them. Pages register their lists through addListView, and setCurrentItem
 * refreshes the cached list.
 */
package com.letv.watchball.rase;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.HashMap;

public class RankingViewPager extends ViewPager {

    private static final String TAG = "RankingViewPager";
    /**
     * Debug logging runs only while this is true.
     */
    private static boolean DEBUG = false;
    private ListView mListView;
    private float xDistance, yDistance, lastX, lastY;
    private float mInitialMotionX;
    private float mInitialMotionY;
    boolean DirectionY = false;
    /**
     * Maps page index to that page's list. The three ranking fragments register indexes 0, 1 and
     * 2.
     */
    HashMap<Integer,ListView> lists = new HashMap<>(3);
    private boolean mDraging = false;
    public RankingViewPager(Context context) {
        super(context);
    }

    public boolean isDraging(){
        return mDraging;
    }

    public RankingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The super result is only logged. Returning true sends every event, including those over
        // the lists, to onTouchEvent here.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        if(DEBUG)Log.d(TAG, "pager onInterceptTouchEvent " + onInterceptTouchEvent);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = 0;
                xDistance = 0;
                lastX = mInitialMotionX = ev.getX();
                lastY = mInitialMotionY = ev.getY();
                // The cached list is looked up here only when none is cached yet. setCurrentItem
                // refreshes it otherwise.
                if (mListView == null) {
                    mListView = lists.get(getCurrentItem());
                }
                if (mListView != null) {
                    // The down event reaches the list before the direction is known, so the list
                    // has a gesture start if the drag turns out vertical.
                    mListView.onTouchEvent(ev);
                }
                if(DirectionY) return false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (DirectionY) {
                    if (mListView != null) {
                        mListView.onTouchEvent(ev);
                    }
                } else {
                    try {
                        super.onTouchEvent(ev);
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "pager IllegalArgumentException " + e);
                        // When the pager's own up handling throws, the pager moves to page 1 with
                        // animation and scrolls by the list's measured width.
                        setCurrentItem(1, true);
                        scrollTo(mListView.getMeasuredWidth(), 0);
                    }
                }
                // Clearing these flags makes the next gesture choose its direction anew.
                DirectionY = false;
                mDraging = false;
                yDistance = 0;
                xDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                xDistance = Math.abs(curX - mInitialMotionX);
                yDistance = Math.abs(curY - mInitialMotionY);
                lastX = curX;
                lastY = curY;
                // the direction is decided once, at the first move of a gesture
                if (!mDraging) {
                    // Example: a first move of 10 px across and 30 px down gives v = 20, so the
                    // gesture is vertical. Equal distances count as horizontal.
                    float v = Math.abs(yDistance) - Math.abs(xDistance);
                    boolean b = v > 0;
                    if(DEBUG)Log.d(TAG, Math.abs(xDistance) +" "+b+" "+ Math.abs(yDistance));
                    DirectionY = b;
                }
                if (DirectionY) {
                    if (mListView != null)
                        mListView.onTouchEvent(ev);
                } else {
                    try {
                        // An IllegalArgumentException from paging is ignored so the move does not
                        // abort the gesture.
                        boolean onTouchEvent = super.onTouchEvent(ev);
                        if(DEBUG)Log.d(TAG, "pager onTouchEvent " + onTouchEvent);
                    } catch (IllegalArgumentException e) {
                    }
                }
                // Set after the first move so that later moves keep the direction chosen there.
                mDraging = true;
                break;
        }
        if (DEBUG) Log.d(TAG, DirectionY + " DirectionY ");
        return true;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Reads back getCurrentItem rather than using item, so the cached list matches the index
        // the pager actually settled on.
        mListView = lists.get(getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        mListView = lists.get(getCurrentItem());
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }

    /**
     * A later call with the same position replaces the earlier list.
     */
    public void addListView(int pos,ListView lt){
        lists.put(pos, lt);
    }

}
