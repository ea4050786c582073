/*
 * Holds the parameters of one ad request and, in toString, turns them into the full request URL.
 * Each non-null field becomes a name=value pair joined with "&" and appended to apiEndpoint.
 * Live-stream requests get extra pairs read from the shared client info. The same method also
 * rewrites cuid and apiEndpoint in place.
 */
package com.letv.adlib.model.request;

import android.content.Context;
import android.text.TextUtils;

import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.PolicyType;
import com.letv.adlib.model.ad.types.ResourceType;
import com.letv.adlib.model.utils.AdReqUrlUtil;

/**
 * 参数Bean
 */
public class AdReqParam {
	/**
	 * 是否开启数据库存储
	 */
	public boolean isSaveData = false;
	public String apiEndpoint = "http://ark.letv.com/s?";
	public Context appContext;
	public ResourceType res;// 发布环境标识
	public String ark;// ARK网站碎片广告位
	public String cis;// 暂停、片前、片中、片尾广告位，对应CuePointType
	public String v;// 版本号
	public CuePointType ct;// 广告点类型
	public String cuid;// 客户端cuid
	public String vid;// 视频id
	public PolicyType n;// 广告投放策略
	public SimpleAdReqParams simpreReqParmas; // 公用参数类
	public boolean needMultiPreroll=true;

	@Override
	public String toString() {
		StringBuilder paramsString = new StringBuilder();
		if (ark != null)
			paramsString.append("ark=" + ark);
		// A non-empty cis wins; ct is sent only when cis is null or empty, so the two never appear
		// together.
		if (!TextUtils.isEmpty(cis))
			paramsString.append("&cis=" + cis);
		else {
			if (ct != null)
				paramsString.append("&ct=" + String.valueOf(ct.value()));
		}
		if (n != null)
			paramsString.append("&n=" + String.valueOf(n.value()));
		if (res != null)
			paramsString.append("&res=" + res.value());
		if (v != null)
			paramsString.append("&v=" + v);
		// cuid长度为32字节
		if (cuid != null) {
			// Pads with zeros or cuts to exactly 32 characters and writes the result back to the
			// field: a 30-character cuid gains "00", a 40-character one keeps its first 32.
			int len = cuid.length();
			String zero = "00000000000000000000000000000000";
			if (len < 32)
				cuid += zero.substring(0, 32 - len);
			else
				cuid = cuid.substring(0, 32);
			paramsString.append("&cuid=" + cuid);
		}
		if (vid != null)
			paramsString.append("&vid=" + vid);

		// 直播流请求附加sid参数
		if (simpreReqParmas.clientInfo.streamURL != null) {
			paramsString.append("&vid=19999999");

			String sid = AdReqUrlUtil.getQuery(
					simpreReqParmas.clientInfo.streamURL, "stream_id");

			if (!TextUtils.isEmpty(sid)) {
				paramsString.append("&sid=" + sid);
			}

			paramsString.append("&b=2");

		}
		// base apiendpoint
		if (apiEndpoint.indexOf("?") < 0) {
			apiEndpoint += "?";
		}

		// 去除第一位的"&"
		if (paramsString.indexOf("&") == 0)
			paramsString.deleteCharAt(0);
		return this.apiEndpoint + paramsString.toString();
	}
}
