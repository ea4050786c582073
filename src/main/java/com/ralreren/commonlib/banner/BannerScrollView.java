/*
 * ScrollView that, on every scroll change, tells a listener whether the view is within a fixed
 * threshold of its top and of its bottom. Each of the two flags is recomputed from the new offset
 * before the listener is called.
 */
package com.ralreren.commonlib.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ralreren.commonlib.util.Utils;

/**
 * 滚动后顶高度的监听（滚动最上方和最下方）
 *
 *
 */
public class BannerScrollView extends ScrollView{

	/**
	 * 54dp converted to pixels once, when the view is constructed.
	 */
	private int actionHeight = Utils.dipToPixel(54.0f); //判定到达顶部/底部的高度阈值
	/**
	 * Index 0 means near the top, index 1 means near the bottom. The same array instance is passed
	 * to every callback, so listeners see it overwritten on the next scroll.
	 */
	private boolean[] backState = new boolean[2];
	private OnBannerScrollListenter scrollListenter ;

	public BannerScrollView(Context context) {
		super(context);
	}

	public BannerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCustomScrollListener(OnBannerScrollListenter l){
		this.scrollListenter = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(t < actionHeight){
			backState[0] = true;
		}else{
			backState[0] = false;
		}

		// The distance left to scroll below the visible area. For example, a range of 2000, a
		// height of 800 and an offset of 1180 leave 20, which is below the threshold, so the
		// bottom flag becomes true.
		int scrollHeight = computeVerticalScrollRange() - (getHeight() + t);

		if(scrollHeight < actionHeight){
			backState[1] = true;
		}else{
			backState[1] = false;
		}

		// The listener is optional; without one, scrolling only updates the flags.
		if(scrollListenter != null){
			scrollListenter.onScrollBack(backState);
		}

	}
}
