/*
 * Callbacks an ad player reports through as one ad loads, plays, pauses, stops, fails, is clicked
 * or closed, plus a completion call carrying an error type.
 */
package com.letv.adlib.managers.status.ad;

import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.UserLogErrorType;

import java.util.List;

public interface IAdStatusManager {
	
	// START - 播放一个广告开始
	void onAdPlayStart();
	void onAdLoadComplete(int utime);
	// START - 播放一个广告监测完毕
	void onAdPlayComplete();
	
	void onAdPaused();
	void onAdStoped();
	void onAdResumed();
	void onAdLoadError(List<CommonAdItem> list);
	void onAdLoadError();
	void onAdClosed();
	void onAdClicked();

	//视频的暂停与恢复，如果需要这两个状态，可以放开接口去掉注解
	@Deprecated
	void onVideoPaused();
	@Deprecated
	void onVideoResumed();

	void OnAcComplate(UserLogErrorType errorType);

}
