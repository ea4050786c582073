/*
 * execute starts a new thread for each URL, and that thread calls send. send first asks
 * AdMasterService whether the URL belongs to it. If so, it hands the URL over as a click or as
 * plain tracking and stops. Otherwise, or if that check throws, it sends a GET with a new client
 * and logs the status.
 */
package com.letv.adlib.tasks;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.types.TrackingType;
import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.services.AdMasterService;
import com.letv.adlib.model.utils.HttpClientFactory;
import com.letv.adlib.model.video.BaseClientInfo;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Sends one tracking URL on its own thread: a GET whose body is ignored, or through the MMA SDK
 * for admaster URLs. rt is the name of the TrackingType.
 */
public class SendHttpRequest {

	private final AdData adData;
	private final BaseClientInfo clientInfo;

	public SendHttpRequest(AdData adData, BaseClientInfo clientInfo) {
		this.adData = adData;
		this.clientInfo = clientInfo;
	}

	public void execute(final String url, final String rt) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(url, rt);
			}
		}).start();
	}

	void send(String url, String rt) {
		try {
			if (AdMasterService.Instance().isAdMasterUrl(new URI(url))) {
				// Only the names ClickTracking and ClickThrough count as clicks; any other rt,
				// null included, goes as plain tracking.
				if (TrackingType.ClickTracking.name().equals(rt) || TrackingType.ClickThrough.name().equals(rt)) {
					AdMasterService.Instance().sendClickTracking(url);
				} else {
					AdMasterService.Instance().sendTracking(url);
				}
				return;
			}
		} catch (Exception e) {
			ARKDebugManager.showArkErrorInfo("监测地址出错", e);
		}
		HttpClient client = HttpClientFactory.createHttpClient();
		try {
			int status = client.execute(new HttpGet(url)).getStatusLine().getStatusCode();
			ARKDebugManager.showArkDebugInfo("Tracking " + rt, status + " " + url);
		} catch (Exception e) {
			ARKDebugManager.showArkErrorInfo("发送监测出错", e);
		} finally {
			// Each send creates its own client, so its connections are shut down here whether the
			// GET worked or not.
			client.getConnectionManager().shutdown();
		}
	}
}
