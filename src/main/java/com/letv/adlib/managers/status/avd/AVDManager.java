/*
 * Drives one SecondLayer overlay for a video, and createAVDLayer must run first: the public
 * methods do nothing while the layer is null, and sendVideoProcess assumes it is set. The layer is
 * shown only in landscape and disabled otherwise, both when it is created and on each resize. Once
 * a hotspot JSON arrives through enableAVD, a Timer polls the player's current time at the
 * configured interval and passes it to avd_time_tick. Pause, disable and close stop the timer and
 * resume restarts it, while isPause keeps repeated pause or resume calls from redoing that work.
 */
package com.letv.adlib.managers.status.avd;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;

import com.evnozo.sdk.second_layer.SecondLayer;
import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.evnozo.sdk.second_layer.avdtype.AVDReturn;
import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;
import com.letv.adlib.model.utils.ConfigurationUtil;
import com.letv.adlib.model.utils.UIController;

import java.util.Timer;
import java.util.TimerTask;

public class AVDManager implements IAVDManager {

	private SecondLayer layer;
	private IPlayerStatusDelegate playerStatusDelegate;
	/**
	 * At most one timer runs, because startTimer cancels the old one before creating a new one.
	 */
	private Timer timer = null;
	private boolean isPause = false;
	/**
	 * Kept so a later enableAVD(null), sent when the activity resumes, can restart ticks with the
	 * list received earlier.
	 */
	private AvdHotList hotList = null;
	private Activity parentActivity = null;

	public AVDManager(IPlayerStatusDelegate statusDelegate) {
		playerStatusDelegate = statusDelegate;
	}

	@Override
	public boolean createAVDLayer(AVDInitParam initParam) {
		boolean result = false;
		if (initParam != null) {
			parentActivity = initParam.parent_activity;
			layer = new SecondLayer(parentActivity);
			AVDReturn createResult = layer.avd_create(initParam.parent_activity, initParam.video_info,
					initParam.system_version, initParam.model, initParam.listener);
			ARKDebugManager.showArkDebugInfo("avd:创建AVD结果：" + createResult);

			// A layer created in portrait is disabled right away; onVideoAreaChanged or enableAVD
			// enable it once the activity is landscape.
			if (!UIController.isLandscape(parentActivity)) {
				ARKDebugManager.showArkDebugInfo("avd:因为不是全屏，所以disable掉");
				layer.disable();
			}

			// The layer stays assigned even if avd_create fails, so the other methods still act on
			// it.
			result = createResult == AVDReturn.AVDSuccess;
		}
		return result;
	}

	@Override
	public void onVideoAreaChanged(Rect videoRect) {
		if (layer != null) {
			if (UIController.isLandscape(parentActivity)) {
				ARKDebugManager.showArkDebugInfo("avd:全屏显示");
				layer.enable();
			} else {
				ARKDebugManager.showArkDebugInfo("avd:半屏隐藏");
				layer.disable();
			}
			ARKDebugManager.showArkDebugInfo("avd:更改视频区域,width:" + videoRect.width() + ",height:" + videoRect.height());
			layer.avd_change_size(videoRect);
		}
	}

	@Override
	public void disableAVD() {
		if (layer != null) {
			ARKDebugManager.showArkDebugInfo("avd:禁用");
			stopTimer();
			layer.disable();
		}
	}

	public void sendVideoProcess(int curMilSecond) {
		layer.avd_time_tick(curMilSecond);
	}

	@Override
	public void enableAVD(String jsonStr) {
		if (layer != null) {
			if (UIController.isLandscape(parentActivity)) {
				ARKDebugManager.showArkDebugInfo("avd:启用");
				layer.enable();
			} else {
				ARKDebugManager.showArkDebugInfo("avd:半屏 隐藏");
			}

			// An empty or null jsonStr means "resume with what we have": ticks restart only if an
			// earlier list had data.
			if (TextUtils.isEmpty(jsonStr)) {
				if (hotList != null && hotList.hasData) {
					startTimer();
				}
			} else {
				hotList = new AvdHotList(jsonStr);
				startTimer();
			}
		}
	}

	@Override
	public void pauseAVD(boolean fromUser) {
		if (layer != null) {
			ARKDebugManager.showArkDebugInfo("avd:暂停，fromUser" + fromUser);
			// Repeated pauses are no-ops, so the timer is stopped once and resumeAVD knows a real
			// pause happened.
			if (!isPause) {
				isPause = true;
				stopTimer();
			}
		}
	}

	@Override
	public void resumeAVD(boolean fromUser) {
		if (layer != null) {
			ARKDebugManager.showArkDebugInfo("avd:继续，fromUser" + fromUser);
			if (isPause) {
				isPause = false;
				// Only a user-initiated resume hides the interaction UI; a resume from the system
				// keeps it.
				if (fromUser) {
					layer.avd_hide_interaction();
				}
				startTimer();
			}
		}
	}

	@Override
	public void close(AVDExitCode code) {
		if (layer != null) {
			ARKDebugManager.showArkDebugInfo("avd:关闭，code" + code.name());
			stopTimer();
			layer.avd_exit(code);
		}
	}

	private void startTimer() {
		// Ticks need the player for the time, the layer to receive it and a hotspot list with
		// data; without all of them no timer starts.
		if (playerStatusDelegate != null && layer != null && hotList != null && hotList.hasData) {
			stopTimer();
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (playerStatusDelegate == null) {
						ARKDebugManager.showArkErrorInfo("play接口空！！！");
						cancel();
					} else {
						int curProcess = playerStatusDelegate.getVideoCurrentTime();
						if (curProcess < 0) {
							ARKDebugManager.showArkErrorInfo("播放进度小于0");
							cancel();
						}
						// With a max point of 60000 and a current time of 61000 the task cancels.
						// cancel() only stops later runs, so this run still sends that time.
						if (hotList.getMaxPoint() < curProcess) {
							ARKDebugManager.showArkErrorInfo("超过最大热点区域,cur:" + curProcess);
							cancel();
						}
						sendVideoProcess(curProcess);
					}
				}
			};
			// First tick fires at once, then repeats at the configured period; a period of zero or
			// less makes Timer.schedule throw IllegalArgumentException.
			timer.schedule(task, 0, ConfigurationUtil.getInstance().getAVDTimerTick());
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			// Nulling the field lets startTimer and stopTimer tell whether a timer is live.
			timer = null;
		}
	}
}
