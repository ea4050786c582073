/*
 * Builds and sends tracking and click-through URLs for one ad response and client. The constructor
 * records whether the first creative is linear, which decides where the click URL and ad zone id
 * are read from. getSendUrlString picks a path by URL: URLs on the configured ark domain get
 * signed query parameters, monitor URLs are sent on the spot by the monitor SDK, and other URLs
 * containing "admaster" get the ad IP filled in. sendTracking then fires the result through an
 * asynchronous HTTP request.
 */
package com.letv.adlib.model.services;

import android.text.TextUtils;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.types.TrackingType;
import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.ad.vast.ClickThrough;
import com.letv.adlib.model.request.TrackingReqArkInfo;
import com.letv.adlib.model.request.TrackingReqParam;
import com.letv.adlib.model.utils.AdReqUrlUtil;
import com.letv.adlib.model.utils.ConfigurationUtil;
import com.letv.adlib.model.utils.TrackingVerifyUtil;
import com.letv.adlib.model.video.BaseClientInfo;
import com.letv.adlib.model.video.CommonClientInfo;
import com.letv.adlib.model.video.MobileAppClientInfo;
import com.letv.adlib.tasks.SendHttpRequest;
import com.miaozhen.mzmonitor.MZMonitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdTrackingService {

	private AdData adData;
	private BaseClientInfo clientInfo;

	public AdTrackingService() {
	}

	public AdTrackingService(AdData adData, BaseClientInfo clientInfo) {
		this.adData = adData;
		this.clientInfo = clientInfo;

		if (this.clientInfo != null && this.adData != null) {
			// Only the first creative is checked; a null Linear means the first non-linear item is
			// used instead.
			this.isInline = this.adData.InLine.Creatives.get(0).Linear != null;
		} else {
			this.isInline = false;
		}
	}

	public void sendTracking(String sendUrl, String rt) {
		// Null or empty URLs, such as the null returned for monitor URLs, are not sent.
		if (!TextUtils.isEmpty(sendUrl)) {
			SendHttpRequest send = new SendHttpRequest(adData, clientInfo);
			send.execute(sendUrl, rt);
		}
	}

	public String getClickThroughUrlString(String clickURL) {
		// result keeps the passed URL, so on an exception that value is returned unchanged.
		String result = clickURL;
		try {
			if (clickURL == null || TextUtils.isEmpty(clickURL)) {
				ClickThrough clickInfo = null;
				if (isInline) {
					clickInfo = adData.InLine.Creatives.get(0).Linear.VideoClicks.clickThrough;
				} else {
					clickInfo = adData.InLine.Creatives.get(0).NonLinearAds.items
							.get(0).NonLinearClickThrough;

				}

				if (clickInfo == null)
					return null;

				clickURL = clickInfo.url;
			}
			result = getSendUrlString(clickURL,
					TrackingType.ClickThrough.getValueString());

		} catch (Exception ex) {
			ARKDebugManager.showArkErrorInfo("获取点击地址出错", ex);
		}

		return result;
	}

	/**
	 * 生成点击或监测链接
	 */

	public String getSendUrlString(String trackingURL, String rt) {
		try {
			TrackingReqParam trackingParam = new TrackingReqParam();
			trackingParam.trackingURL = trackingURL;

			if (trackingURL.contains(ConfigurationUtil.getInstance()
					.getArkDomain())) {
				// 乐视监测平台
				TrackingReqArkInfo ark = new TrackingReqArkInfo();
				ark.rt = rt;
				ark.oid = adData.order_item_id;
				ark.im = "1";
				if (clientInfo instanceof MobileAppClientInfo) {
					ark.cuid = ((MobileAppClientInfo) clientInfo)
							.getUserUniqueId();
				} else {
					ark.cuid = ((CommonClientInfo) clientInfo)
							.getUserUniqueId();
				}
				ark.t = getTrackingTimeStamp(0);
				ark.data = getTrackingData();
				// The CRC signature is taken over the fields before data is URL-encoded, so the
				// encoding must stay after this line.
				ark.s = TrackingVerifyUtil.genCRCStr(ark);
				try {
					ark.data = URLEncoder.encode(ark.data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					ARKDebugManager.showArkErrorInfo("Tracking error", e);
					// An encoding failure yields an empty string, which sendTracking then skips.
					return "";
				} catch (Exception e) {
					ARKDebugManager.showArkErrorInfo("Tracking error", e);
					return "";
				}

				trackingParam.arkInfo = ark;
				return AdReqUrlUtil.prepareTrackingUrl(trackingParam);
			}

			if (MZMonitor.isMZURL(trackingURL)) {
				// MZ走MZMonitor的发送方式
				MZMonitor.adTrack(clientInfo.appContext, trackingURL);
				// The monitor SDK has already sent it, so null is returned and sendTracking does
				// nothing.
				return null;
			}

			// The [A_ADIP] placeholder is replaced with the IP from the VAST info.
			if (trackingURL.contains("admaster")) {
				// 广告匹配ip
				trackingURL = trackingURL.replace("[A_ADIP]",
						adData.vastInfo.ip);
			}

		} catch (Exception ex) {
			ARKDebugManager.showArkErrorInfo("监测出错", ex);
		}
		return trackingURL;
	}

	/**
	 * cost time
	 */
	public String getTrackingCostTime(long timeStamp) {
		long localTime = System.currentTimeMillis();
		if (this.adData == null) {
			return "0";
		} else {
			long requestTime = adData.vastInfo.clientTime;

			// Zero means measure from the local time the ad was requested; any other value is the
			// start time in milliseconds.
			if (timeStamp == 0) {
				return String.valueOf(localTime - requestTime);
			} else {
				return String.valueOf(localTime - timeStamp);
			}
		}
	}

	public String getTrackingTimeStamp(long timeStamp) {
		long localTime = System.currentTimeMillis();
		long remoteRequestTime = this.adData.vastInfo.clientTime;

		// 如果timestamp 不为0，则使用timestamp
		long localTailTime = 0;
		if (timeStamp == 0) {
			// Zero means start from the server time stime, given in seconds and scaled to
			// milliseconds.
			long sTime = Long.parseLong(this.adData.vastInfo.stime) * 1000;
			localTailTime = sTime;
		} else {
			localTailTime = timeStamp;
		}

		// 初始值：request time+（当前本地－请求广告的本地时间）
		String timeStampString = String
				.valueOf(localTailTime + Math.abs(localTime - remoteRequestTime));
		// Keeps the first 10 digits: stime "1234567890" plus 2500 ms elapsed gives 1234567892500,
		// cut to "1234567892", whole seconds. Math.abs keeps a backward local clock from
		// subtracting.
		if (!TextUtils.isEmpty(timeStampString)
				&& timeStampString.length() > 10)
			timeStampString = timeStampString.substring(0, 10);

		return timeStampString;
	}

	private boolean isInline = false;

	/**
	 * Joins pid, area, ark, uuid, order id, vid, aid and cid with commas in that fixed order; the
	 * last five become empty when null, while the first three are appended as they are.
	 */
	private String getTrackingData() {
		AdData ad = this.adData;
		BaseClientInfo client = this.clientInfo;

		// data Bean 拼接区
		// adzone_id,area_id,arkId,userPlayVideoId,order_id,vid,pid,cid
		StringBuilder dataBean = new StringBuilder();
		String pid, area, ark, uuid, orderID, vid, aid, cid;

		pid = isInline ? ad.InLine.Creatives.get(0).Linear.adzone_id
				: ad.InLine.Creatives.get(0).NonLinearAds.items.get(0).adzone_id;
		area = ad.vastInfo.area_id;
		ark = ad.vastInfo.arkId;
		// Any client that is not a CommonClientInfo is cast to MobileAppClientInfo.
		if (client instanceof CommonClientInfo) {
			uuid = ((CommonClientInfo) client).userPlayVideoId;
		} else {
			uuid = ((MobileAppClientInfo) client).getUserPlayVideoId();
		}
		orderID = ad.order_id;
		vid = client.vid;
		aid = client.pid;
		cid = client.cid;
		dataBean.append(pid).append(",").append(area).append(",").append(ark)
				.append(",").append(uuid == null ? "" : uuid).append(",").append(orderID == null ? "" : orderID).append(",")
				.append(vid == null ? "" : vid).append(",").append(aid == null ? "" : aid).append(",").append(cid == null ? "" : cid);

		return dataBean.toString();
	}

	public void destroy() {
	}
}
