/*
 * Inflates the loading layout, a text and an animated image, adds it as this layout's only child,
 * and starts the image's frame animation. The start is posted to the image's queue so it runs
 * after construction finishes rather than inside it.
 */
package com.letv.watchball.common.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.watchball.R;

public class LoadingDataView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private ViewHolder viewHolder;

    public LoadingDataView(Context context) {
        this(context, null);
    }

    public LoadingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied;
        // addView then uses default layout params.
        View contentLayout = mInflater.inflate(R.layout.loading_data_view, null);
        viewHolder = new ViewHolder();
        viewHolder.txtLoadingView = (TextView) contentLayout.findViewById(R.id.loading_txt);
        viewHolder.imgLoadingView = (ImageView) contentLayout.findViewById(R.id.loading_progressbar);
        // The cast requires the image's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        final AnimationDrawable frameAnimation = (AnimationDrawable) viewHolder.imgLoadingView.getBackground();
        viewHolder.imgLoadingView.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });

        addView(contentLayout);
    }

    /**
     * Holds the text and image found in the inflated layout.
     */
    class ViewHolder {
        TextView txtLoadingView;
        ImageView imgLoadingView;
    }
}
