/*
 * Sends the tracking requests for one ad event on a thread of its own. execute stores the event
 * model and then starts the thread, and run reads that model. Impression and ClickTracking take
 * their URLs from the ad data and send each one through AdTrackingService. Every other type builds
 * a single user-log URL from the model, the ad's order item id and the client's user id.
 */
package com.letv.adlib.tasks;

import com.letv.adlib.model.ad.TrackingDataModel;
import com.letv.adlib.model.ad.types.TrackingType;
import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.ad.vast.Creative;
import com.letv.adlib.model.ad.vast.Tracking;
import com.letv.adlib.model.services.AdTrackingService;
import com.letv.adlib.model.utils.AdReqUrlUtil;
import com.letv.adlib.model.utils.ConfigurationUtil;
import com.letv.adlib.model.video.BaseClientInfo;
import com.letv.adlib.model.video.CommonClientInfo;
import com.letv.adlib.model.video.MobileAppClientInfo;

import java.util.ArrayList;

/**
 * Reports one ad event. Impression and ClickTracking go to the ad's own URLs; Compalete,
 * DownloadError and ACComplate go to the ad server's user log (the dc address).
 */
public class SendTrackingThread extends Thread {

	private final AdData adData;
	private final BaseClientInfo clientInfo;
	private final AdTrackingService trackingService;
	/**
	 * Not final, because execute sets it just before start(). Thread.start orders that write
	 * before run() reads it.
	 */
	private TrackingDataModel model;

	public SendTrackingThread(AdData adData, BaseClientInfo clientInfo) {
		this.adData = adData;
		this.clientInfo = clientInfo;
		this.trackingService = new AdTrackingService(adData, clientInfo);
	}

	/**
	 * Call this once per object. A second call makes start() throw IllegalThreadStateException,
	 * because a Thread can be started only once.
	 */
	public void execute(TrackingDataModel model) {
		this.model = model;
		start();
	}

	@Override
	public void run() {
		// For these two types, an ad with no InLine data or no matching list gives an empty list,
		// so nothing is sent.
		if (model.trackingType == TrackingType.Impression || model.trackingType == TrackingType.ClickTracking) {
			for (Tracking t : trackingUrls(model.trackingType)) {
				// Each tracking URL is combined with the type's value string before sending. An ad
				// with three Impression entries therefore gives three requests.
				String url = trackingService.getSendUrlString(t.url, model.trackingType.getValueString());
				trackingService.sendTracking(url, model.trackingType.name());
			}
		} else {
			trackingService.sendTracking(userLogUrl(), model.trackingType.name());
		}
	}

	/**
	 * Impression comes from InLine.Impression. Any other type looks only at the first creative:
	 * its Linear VideoClicks, or else its first non-linear ad.
	 */
	private ArrayList<Tracking> trackingUrls(TrackingType type) {
		ArrayList<Tracking> urls = null;
		if (adData != null && adData.InLine != null) {
			if (type == TrackingType.Impression) {
				urls = adData.InLine.Impression;
			} else if (adData.InLine.Creatives != null && adData.InLine.Creatives.size() > 0) {
				Creative creative = adData.InLine.Creatives.get(0);
				if (creative.Linear != null && creative.Linear.VideoClicks != null) {
					urls = creative.Linear.VideoClicks.ClickTracking;
				} else if (creative.NonLinearAds != null && creative.NonLinearAds.items != null
						&& creative.NonLinearAds.items.size() > 0) {
					urls = creative.NonLinearAds.items.get(0).ClickTracking;
				}
			}
		}
		// Never returns null, so the loop in run needs no check.
		return urls == null ? new ArrayList<Tracking>() : urls;
	}

	/**
	 * rt, ct, err (UserLogErrorType), oid, ec (error code) and cuid.
	 */
	String userLogUrl() {
		// Stays "" when the client info is neither of the two known kinds or is null.
		String cuid = "";
		if (clientInfo instanceof MobileAppClientInfo) {
			cuid = ((MobileAppClientInfo) clientInfo).getUserUniqueId();
		} else if (clientInfo instanceof CommonClientInfo) {
			cuid = ((CommonClientInfo) clientInfo).getUserUniqueId();
		}
		// Null optional values become "". For example, cuePointType null and errorCode 5 give
		// "...&ct=&err=...&ec=5&cuid=...".
		String params = "rt=" + model.trackingType.getValueString() + "&ct="
				+ (model.cuePointType == null ? "" : model.cuePointType) + "&err=" + model.errorType + "&oid="
				+ (adData == null || adData.order_item_id == null ? "" : adData.order_item_id) + "&ec="
				+ (model.errorCode == null ? "" : model.errorCode) + "&cuid=" + cuid;
		return AdReqUrlUtil.connectURLAndParams(ConfigurationUtil.getInstance().getDcDomain(), params);
	}
}
