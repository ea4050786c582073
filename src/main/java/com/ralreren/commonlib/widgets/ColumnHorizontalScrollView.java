/*
 * Shows or hides two edge shades by comparing the tab strip's width and the current scroll with
 * the screen width. setParam stores the views and sets the shades at once, and every scroll then
 * recomputes them in onScrollChanged. Nothing happens until setParam supplies the content.
 */
package com.ralreren.commonlib.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling strip of category tabs. While the tabs are wider than the screen, the left shade
 * shows once it is scrolled from the start and the right shade until it reaches the end. Shades
 * may be null.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View mContent;
    private ImageView mShadeLeft;
    private ImageView mShadeRight;
    private int mScreenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
                         ImageView shadeRight, LinearLayout moreColumns, RelativeLayout columnRoot) {
        mScreenWidth = screenWidth;
        mContent = content;
        mShadeLeft = shadeLeft;
        mShadeRight = shadeRight;
        // Before layout the content width is 0, so both shades start hidden until the next scroll.
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    private void updateShades(int scrollX) {
        if (mContent == null) {
            return;
        }
        // Whether the strip can scroll is judged against the screenWidth given to setParam, not
        // this view's width.
        boolean scrollable = mContent.getWidth() > mScreenWidth;
        if (mShadeLeft != null) {
            mShadeLeft.setVisibility(scrollable && scrollX > 0 ? VISIBLE : GONE);
        }
        if (mShadeRight != null) {
            // With content 1200 wide in a 720-wide view at scrollX 480, 480 + 720 is not below
            // 1200, so the right shade hides at the end.
            mShadeRight.setVisibility(scrollable && scrollX + getWidth() < mContent.getWidth() ? VISIBLE : GONE);
        }
    }
}
