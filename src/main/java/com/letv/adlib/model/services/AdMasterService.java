/*
 * Wraps the tracking SDK's shared instance in a lazily created singleton. initAdMasterService sets
 * up the SDK and clears its stored data once, after which exposure and click URLs are handed to
 * it. isAdMasterUrl tells whether a URI's host contains the configured domain as a substring.
 */
package com.letv.adlib.model.services;

import android.content.Context;

import cn.com.mma.mobile.tracking.api.Countly;

import com.letv.adlib.model.utils.ConfigurationUtil;

import java.net.URI;

public class AdMasterService {

	private static AdMasterService _instance;

	public static AdMasterService Instance() {
		if (_instance == null) {
			_instance = new AdMasterService();
		}
		return _instance;
	}

	private AdMasterService() {
	}

	private Boolean hasInited = false;

	public void initAdMasterService(Context appContext, String configPath) {
		// Only the first call initializes; later calls, even with another context or config path,
		// do nothing.
		if (!hasInited) {
			hasInited = true;

			// 初始化统计SDK
			Countly.sharedInstance().init(appContext, configPath);
			Countly.sharedInstance().clearAll();
		}
	}

	public Boolean isAdMasterUrl(URI uri) {
		if (uri == null || uri.getHost() == null)
			return false;

		return uri.getHost().indexOf(
				ConfigurationUtil.getInstance().getAdMasterDomain()) > -1 ? true
				: false;
	}

	public void sendTracking(String trackingUrl) {
		Countly.sharedInstance().onExpose(trackingUrl);
	}

	public void sendClickTracking(String trackingUrl) {
		Countly.sharedInstance().onClick(trackingUrl);
	}

	public void sendCustomTracking(String trackingUrl, String customID) {
		sendTracking(trackingUrl);
	}
}
