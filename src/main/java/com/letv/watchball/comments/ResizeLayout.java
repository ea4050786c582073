/*
 * Watches its own height and calls back whenever it grows, which is read as the soft keyboard
 * closing.
 */
package com.letv.watchball.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the comment input window. The window resizes with the soft keyboard, so a height that
 * grows back means the keyboard has gone; the callback is told so.
 */
public class ResizeLayout extends LinearLayout {

    private ResizeCallBack mCallback;

    public interface ResizeCallBack {
        void onInputGone();
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ResizeCallBack callback) {
        mCallback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout has oldh 0 and is skipped. Shrinking, e.g. 1200 to 700 as the keyboard
        // opens, is ignored, while going from 700 back to 1200 fires onInputGone.
        if (oldh != 0 && h > oldh && mCallback != null) {
            mCallback.onInputGone();
        }
    }
}
