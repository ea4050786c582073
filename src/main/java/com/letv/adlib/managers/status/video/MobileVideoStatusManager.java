/*
 * Turns player and activity events into calls on an AVD overlay manager. On video start it looks
 * up a cached overlay policy at time 0 and, if one exists, fetches overlay ad data on a background
 * thread and handles the result through a Handler. When the first ad's media URL is "avd", it
 * creates an AVDManager, builds the layer and, on success, reports the ad start and drops the
 * cached pause ad. Until that manager exists, isAvdUnavailable makes every other event a no-op,
 * and a null client info disables the whole instance.
 */
package com.letv.adlib.managers.status.video;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.managers.status.ad.AdRequestCache;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.managers.status.ad.IAdStatusManager;
import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;
import com.letv.adlib.managers.status.avd.AVDInitParam;
import com.letv.adlib.managers.status.avd.AVDManager;
import com.letv.adlib.managers.status.avd.IAVDManager;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.ad.vast.PolicyCuePoint;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.services.CommonAdDataService;
import com.letv.adlib.model.video.MobileAppClientInfo;

import java.util.List;

public class MobileVideoStatusManager implements IVideoStatusInformer {

	private IPlayerStatusDelegate playerStatusDelegate;
	private IAVDManager avdManager;
	private PolicyCuePoint policy;
	private List<CommonAdItem> adList;
	/**
	 * Set only by the constructor when clientInfo is null, so the clientInfo dereferences below
	 * are reached only with a non-null value.
	 */
	private boolean disableAvd = false;
	private MobileAppClientInfo clientInfo;

	public MobileVideoStatusManager(MobileAppClientInfo clientInfo) {
		if (clientInfo == null) {
			disableAvd = true;
			ARKDebugManager.showArkDebugInfo("移动端禁用AVD");
		}
		this.clientInfo = clientInfo;
	}

	@Override
	public void OnVideoStart() {
		if (!disableAvd) {
			if (clientInfo.playerStatusDelegate != null) {
				// If the client info carries no delegate, the field stays null and every later
				// event is ignored.
				playerStatusDelegate = clientInfo.playerStatusDelegate;
			}
			// Only an overlay cue point at time 0 triggers the request, so the overlay is decided
			// once, at video start.
			policy = AdRequestCache.Instance().getPolicy(CuePointType.Overlay, 0);
			if (policy != null && clientInfo.appContext != null) {
				ARKDebugManager.showArkDebugInfo("开始请求浮层广告");
				requestOverlayAd(getReqParams(LetvVideoAdZoneType.OVERLAY));

			} else if (clientInfo.appContext == null) {
				ARKDebugManager.showArkDebugInfo("appContext 为空  0");
			} else {
				ARKDebugManager.showArkDebugInfo("没有浮层策略，或时间不为0");
			}
		}
	}

	@Override
	public void OnVideoPause(boolean fromUser) {
		if (!isAvdUnavailable()) {
			avdManager.pauseAVD(fromUser);
		}
	}

	@Override
	public void OnVideoResume(boolean fromUser) {
		if (!isAvdUnavailable()) {
			avdManager.resumeAVD(fromUser);
		}
	}

	@Override
	public void OnVideoResize(Rect rect) {
		if (!isAvdUnavailable()) {
			if (rect == null) {
				// A null rect means "use the player's current area".
				rect = playerStatusDelegate.getPlayerRect();
			}
			avdManager.onVideoAreaChanged(rect);
		}
	}

	@Override
	public void OnVideoComplate() {
		if (!isAvdUnavailable()) {
			avdManager.close(AVDExitCode.AVDExitMovieFinish);
		}
	}

	@Override
	public void onVideoError() {
		if (!isAvdUnavailable()) {
			avdManager.close(AVDExitCode.AVDExitError);
		}
	}

	@Override
	public void OnActivityResume() {
		if (!isAvdUnavailable()) {
			// A null JSON makes the manager reuse its earlier hotspot list, if it had data.
			avdManager.enableAVD(null);
		}
	}

	@Override
	public void OnActivityExit() {
		if (!isAvdUnavailable()) {
			avdManager.close(AVDExitCode.AVDExitUserAbort);
		}
	}

	@Override
	public void OnActivityPause() {
		if (!isAvdUnavailable()) {
			// Disabling also stops the progress timer, so no ticks are sent while the activity is
			// paused.
			avdManager.disableAVD();
		}
	}

	// true when AVD is unavailable and events should be ignored
	private boolean isAvdUnavailable() {
		return disableAvd || playerStatusDelegate == null || avdManager == null;
	}

	private SimpleAdReqParams getReqParams(LetvVideoAdZoneType azType) {
		SimpleAdReqParams reqParam = new SimpleAdReqParams();
		// The request always uses the overlay zone. appType is written to the shared clientInfo,
		// which AVDInitParam later reads to choose the "mb" model.
		clientInfo.appType = LetvAppsType.LETV_VIDEO;
		reqParam.clientInfo = clientInfo;
		reqParam.azType = LetvVideoAdZoneType.OVERLAY.value();
		return reqParam;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so OnVideoStart must run on a
	 * Looper thread such as the main thread. The fetch runs on a new thread, and the result comes
	 * back to that Looper thread as message 1.
	 */
	@SuppressLint("HandlerLeak")
	private void requestOverlayAd(final SimpleAdReqParams reqParam) {
		// 创建一个回调处理器
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (msg.obj == null) {
						ARKDebugManager.showArkDebugInfo("返回浮层数据空");
					} else {
						// The list is stored in the field because adLoaded reads it from there;
						// any exception in adLoaded is caught and logged below.
						adList = (List<CommonAdItem>) msg.obj;
						adLoaded();
					}
				} catch (Exception e) {
					ARKDebugManager.showArkErrorInfo("创建Handler出错", e);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CommonAdItem> adList = new CommonAdDataService().getAdData(reqParam);
				handler.obtainMessage(1, adList).sendToTarget();
			}
		}).start();
	}

	private void adLoaded() {
		if (adList != null && adList.size() > 0) {
			CommonAdItem item = adList.get(0);
			// Only the first item is checked; the "avd" value marks an interactive overlay rather
			// than a normal media file.
			if (item.mediaFileUrl.equals("avd")) {
				ARKDebugManager.showArkDebugInfo("请求浮层成功！avd");
				avdManager = new AVDManager(playerStatusDelegate);
				// The manager is passed into the param so its listener can return the hotspot list
				// to enableAVD.
				AVDInitParam param = new AVDInitParam(clientInfo, avdManager);
				boolean createResult = avdManager.createAVDLayer(param);
				// avdManager is already assigned, so events are forwarded to it even if layer
				// creation failed; only the ad start report depends on success.
				if (createResult) {
					IAdStatusManager adStatusManager = new AdStatusManager(item);
					adStatusManager.onAdPlayStart();
					// Once the overlay is running, the cached pause ad is removed so it is not
					// shown.
					AdRequestCache.Instance().remove(CuePointType.Pause);

				}
			}
		}
	}
}
