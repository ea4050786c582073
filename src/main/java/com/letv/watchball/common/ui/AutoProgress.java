/*
 * Runnable that raises a ProgressBar one step every 500 ms from a start value to an end value by
 * reposting itself on the bar.
 */
package com.letv.watchball.common.ui;

import android.widget.ProgressBar;

public class AutoProgress implements Runnable {
	private ProgressBar mProgress;
	private int startProgress = 0;
	private int endProgress = 0;

	public AutoProgress(ProgressBar progress) {
		mProgress = progress;
		mProgress.setProgress(0);
	}

	/**
	 * 开始自动增长进度条
	 */
	public void startProgress(int start, int end) {
		// Removing first stops any running sequence, so only one chain runs; a bad range returns
		// after that stop.
		mProgress.removeCallbacks(this);
		if (start > end || end > 100) // 参数错误
			return;
		startProgress = start;
		endProgress = end;
		// 延迟0.5秒后执行，递增时也以0.5秒为间隔
		mProgress.postDelayed(this, 500);
	}

	@Override
	public void run() {
		// Example: start 3, end 5 sets 3, 4, 5 at 0.5, 1 and 1.5 seconds, then stops.
		mProgress.setProgress(startProgress);
		startProgress++;
		if (startProgress <= endProgress) {
			mProgress.postDelayed(this, 500);
		}
	}
}
