/*
 * Client fields shared by every app kind, plus a helper that subclasses use to get a per-device
 * id.
 */
package com.letv.adlib.model.video;

import android.content.Context;

import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;

/**
 * 客户端信息: who asks for ads, for which video, and the player that plays them.
 */
public class BaseClientInfo {
	public Context appContext;
	public LetvAppsType appType;
	/**
	 * "mobile" for phones and pads.
	 */
	public String deviceType;
	public String vid;
	public String pid;
	public String cid;
	/**
	 * Live stream URL, null for on-demand video.
	 */
	public String streamURL;
	public boolean isVIP;
	public boolean isDisableAd;
	public boolean isVipMovie;
	public IPlayerStatusDelegate playerStatusDelegate;

	/**
	 * The device's Android id, or an empty string without a context.
	 */
	protected String deviceId() {
		if (appContext == null) {
			return "";
		}
		// Reads Settings.Secure.ANDROID_ID through the context's content resolver. A null answer
		// also becomes an empty string, so callers never get null.
		String id = android.provider.Settings.Secure.getString(appContext.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
