/*
 * Builds the arguments that AVDManager.createAVDLayer passes to the second-layer SDK's avd_create:
 * host activity, OS release, a device-kind tag, video info and an event listener. Fields are
 * filled only when the client info and its player status delegate are both non-null; otherwise
 * every field stays null. The listener sends pause and resume requests back to the player delegate
 * and hands the hotspot JSON to the given manager's enableAVD, which starts progress ticks; the
 * other events only log.
 */
package com.letv.adlib.managers.status.avd;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import com.evnozo.sdk.second_layer.AVDEventListener;
import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.evnozo.sdk.second_layer.avdtype.ShareInfo;
import com.evnozo.sdk.second_layer.avdtype.VideoInfo;
import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;
import com.letv.adlib.model.video.MobileAppClientInfo;

public class AVDInitParam {
	public Activity parent_activity;
	public String system_version;
	public String model;
	public VideoInfo video_info;
	public AVDEventListener listener;

	public AVDInitParam(MobileAppClientInfo param, final IAVDManager avdManager) {
		if (param != null && param.playerStatusDelegate != null) {
			final IPlayerStatusDelegate playerStatusDelegate = param.playerStatusDelegate;
			// appContext must really be an Activity here, or the cast throws ClassCastException.
			parent_activity = (Activity) param.appContext;
			// 操作系统的版本信息
			system_version = Build.VERSION.RELEASE;
			// 设备类型
			if (param.appType == LetvAppsType.LETV_VIDEO
					|| param.appType == LetvAppsType.LETV_SPORT) {
				// Video and sport apps share the "mb" tag; app types other than these and TV leave
				// model null.
				model = "mb";
			} else if (param.appType == LetvAppsType.TV) {
				model = "tv";
			}
			Rect playerRect = playerStatusDelegate.getPlayerRect();
			// The "vlen" entry must hold a decimal long; if it is missing or not numeric,
			// Long.parseLong throws NumberFormatException and construction fails.
			video_info = new VideoInfo(param.cid, param.vid, Long.parseLong(param.dynamicParams
					.get("vlen")), playerRect);

			listener = new AVDEventListener() {

				@Override
				public void on_touch(int x, int y) {
					ARKDebugManager.showArkDebugInfo("avd:on_touch");
				}

				@Override
				public void on_swipe_up(int x1, int y1, int x2, int y2) {
					ARKDebugManager.showArkDebugInfo("avd:on_touch");
				}

				@Override
				public void on_swipe_right(int x1, int y1, int x2, int y2) {
					ARKDebugManager.showArkDebugInfo("on_swipe_right");
				}

				@Override
				public void on_swipe_left(int x1, int y1, int x2, int y2) {
					ARKDebugManager.showArkDebugInfo("on_swipe_left");
				}

				@Override
				public void on_swipe_down(int x1, int y1, int x2, int y2) {
					ARKDebugManager.showArkDebugInfo("on_swipe_down");
				}

				@Override
				public void on_share_to_app(ShareInfo info) {
					ARKDebugManager.showArkDebugInfo("on_share_to_app");
				}

				@Override
				public void on_player_resume() {
					// The SDK drives playback through the player delegate, for example pausing
					// while the user interacts with a hotspot.
					playerStatusDelegate.resumeVideo();
					ARKDebugManager.showArkDebugInfo("on_player_resume");
				}

				@Override
				public void on_player_pause() {
					playerStatusDelegate.pauseVideo();
					ARKDebugManager.showArkDebugInfo("on_player_pause");
				}

				@Override
				public void on_long_tap(int x, int y) {
					ARKDebugManager.showArkDebugInfo("on_long_tap");
				}

				@Override
				public void on_key(int keyCode) {
					ARKDebugManager.showArkDebugInfo("on_key");
				}

				@Override
				public void on_hotspot_list(String jsonStr) {
					ARKDebugManager.showArkErrorInfo("热点列表：" + jsonStr);
					// Passing a non-empty list makes the manager parse it into its hotspot list
					// and start feeding playback time to the layer.
					avdManager.enableAVD(jsonStr);
				}

				@Override
				public void on_exit(AVDExitCode code) {
					ARKDebugManager.showArkDebugInfo("on_exit");
				}

				@Override
				public void on_double_tap(int x, int y) {
					ARKDebugManager.showArkDebugInfo("on_double_tap");
				}
			};

		}
	}
}
