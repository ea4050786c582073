/*
 * Builds an AdReqParam from the caller's SimpleAdReqParams and hands it to a BaseAdService, which
 * fetches the ads and converts them. The ark, cue-point type, policy type, version, user id and
 * endpoint come from ConfigurationUtil, AdReqUrlUtil and the client info. The shared
 * AdRequestCache is adjusted according to the cue-point type. The service passed in is kept in a
 * field so that destroy() can close its connection later.
 */
package com.letv.adlib.model.services;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.managers.status.ad.AdRequestCache;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.ResourceType;
import com.letv.adlib.model.ad.vast.PolicyCuePoint;
import com.letv.adlib.model.exceptions.AdParamsException;
import com.letv.adlib.model.exceptions.RequestArkException;
import com.letv.adlib.model.request.AdReqParam;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.utils.AdReqUrlUtil;
import com.letv.adlib.model.utils.ConfigurationUtil;
import com.letv.adlib.model.video.BaseClientInfo;
import com.letv.adlib.model.video.CommonClientInfo;
import com.letv.adlib.model.video.MobileAppClientInfo;

import java.util.ArrayList;

/**
 * 广告数据服务
 */
public class AppAdDataService<E> {
	/**
	 * Set by each getAdData call and cleared by destroy(), so destroy() always reaches the service
	 * used last.
	 */
	private BaseAdService<E> _adDataSvc;
	
	/**
	 * 获取广告列表数据(该方法必须在子线程执行)
	 */
	public ArrayList<E> getAdData(SimpleAdReqParams simpreReqParmas, BaseAdService<E> adDataSvc) throws Exception {
		_adDataSvc = adDataSvc;
		
		AdReqParam reqParam = new AdReqParam();

		// When no ark is configured for these query parameters, a fixed fallback value is used.
		reqParam.ark = ConfigurationUtil.getInstance().getArkByQueryParam(simpreReqParmas);
		if(reqParam.ark == null) reqParam.ark = "272";
		reqParam.ct = AdReqUrlUtil.getCpType(simpreReqParmas);
		reqParam.n = AdReqUrlUtil.getPolicyType(simpreReqParmas);
		reqParam.res = ResourceType.JSON;
		reqParam.isSaveData = simpreReqParmas.isSaveAdData;
		reqParam.v = AdReqUrlUtil.getVersion(simpreReqParmas);
		reqParam.needMultiPreroll = simpreReqParmas.needMultiPreRoll;
		
		if(reqParam.ct == CuePointType.PreRoll) {//片头广告时, 缓存没有作用
			AdRequestCache.Instance().clear();
		} else if(AdReqUrlUtil.isInPlayerAd(reqParam.ct)) {//播放中增加策略参数
			// The policy must have been cached earlier for this cue-point type. When it is
			// missing, the method logs and returns null without sending any request.
			PolicyCuePoint policy = AdRequestCache.Instance().getPolicy(reqParam.ct);
			if(policy == null) {
				ARKDebugManager.showArkErrorInfo("没有取到" + reqParam.ct + "的策略@！");
				return null;
			}
			reqParam.cis = String.valueOf(policy.id);
		}

		// This check comes after the cache step, so a null clientInfo still clears the cache for a
		// pre-roll before the exception is thrown.
		if (simpreReqParmas.clientInfo == null) {
			throw new AdParamsException("Ad Params Invalid.");
		}
		
		BaseClientInfo cInfo = simpreReqParmas.clientInfo;
		String cuid;
		// Both client-info types supply the user id. Any BaseClientInfo that is not a
		// CommonClientInfo is cast to MobileAppClientInfo.
		if(cInfo instanceof CommonClientInfo) {
			CommonClientInfo commonInfo = (CommonClientInfo)cInfo;
			cuid = commonInfo.getUserUniqueId();
		} else {
			MobileAppClientInfo mobileInfo = (MobileAppClientInfo)cInfo;
			cuid = mobileInfo.getUserUniqueId();
		}
		reqParam.cuid = cuid;
		// When the client has no vid, the AdReqParam keeps its own default.
		if (cInfo.vid != null)
			reqParam.vid = cInfo.vid;
		
		//root url
		reqParam.apiEndpoint = ConfigurationUtil.getInstance().getArkShow();
		
		//保存参数
		reqParam.simpreReqParmas = simpreReqParmas;
		
		try {
			return _adDataSvc.getAdData(reqParam);
		} catch(Exception e) {
			// A RequestArkException passes through unchanged. Any other failure from the service
			// call is wrapped with the cue-point value, or with null when getCpType gives none.
			if(e instanceof RequestArkException) {
				throw e;
			} else {
				CuePointType cuePointType = AdReqUrlUtil.getCpType(simpreReqParmas);
				throw new RequestArkException(e, cuePointType == null ? null : cuePointType.value());
			}
		}
	}
	
	/**
	 * Closes the connection held by the last service and drops the reference, so a second call
	 * does nothing.
	 */
	public void destroy() {
		if(_adDataSvc != null) {
			_adDataSvc.destroy();
			_adDataSvc = null;
		}
	}
	
}
