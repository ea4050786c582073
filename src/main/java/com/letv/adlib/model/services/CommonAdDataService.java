/*
 * Serves as the app-facing entry point. initAd and initRemoteConfig fill ConfigurationUtil and the
 * debug settings and start AdMasterService. getAdData and getAdWithInformer then fetch ads through
 * AppAdDataService with an AdDataService. Each fetch reports its outcome through AdStatusManager:
 * NO_AD when there are no ads, NO_ERROR with the first item when ads arrive. Exceptions never
 * leave getAdData; they go to ExceptionHandler and the method returns null.
 */
package com.letv.adlib.model.services;

import android.content.Context;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.managers.status.video.IVideoStatusInformer;
import com.letv.adlib.managers.status.video.MobileVideoStatusManager;
import com.letv.adlib.model.ad.common.AdInfo;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.UserLogErrorType;
import com.letv.adlib.model.exceptions.AdParamsException;
import com.letv.adlib.model.exceptions.ExceptionHandler;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.utils.AdReqUrlUtil;
import com.letv.adlib.model.utils.ConfigurationUtil;
import com.letv.adlib.model.video.MobileAppClientInfo;

import java.util.ArrayList;

/**
 * 广告服务
 */
public class CommonAdDataService {

	public CommonAdDataService() {
	}
	
	/**
	 * Only MobileAppClientInfo clients get an informer and an ad list. Any other request,
	 * including a null one, gets an empty AdInfo. With disableAVD set, the informer is built with
	 * null client info.
	 */
	public AdInfo getAdWithInformer(SimpleAdReqParams reqParams) {
		AdInfo adInfo = new AdInfo();
		if(reqParams != null && reqParams.clientInfo != null && reqParams.clientInfo instanceof MobileAppClientInfo) {
			if(reqParams.disableAVD) {
				adInfo.informer = getAdVideoInformer(null);
			} else {
				adInfo.informer = getAdVideoInformer((MobileAppClientInfo) reqParams.clientInfo);
			}
			adInfo.adList = getAdData(reqParams);
		} 
		return adInfo;
	}

	/**
	 * 获取广告列表数据
	 */
	public ArrayList<CommonAdItem> getAdData(SimpleAdReqParams reqParam) {
		try {
			//VIP用户 或 被屏蔽用户在播放中没有广告
			if((reqParam.clientInfo.isVIP || reqParam.clientInfo.isDisableAd || reqParam.clientInfo.isVipMovie) && AdReqUrlUtil.isInPlayerAd(reqParam.azType)) {
				CuePointType cuePointType = AdReqUrlUtil.getCpType(reqParam);
				AdStatusManager adStatusManager = new AdStatusManager(reqParam.clientInfo, cuePointType == null ? null : cuePointType.value());
				adStatusManager.OnAcComplate(UserLogErrorType.NO_AD);

				return null;
			}

			// A new AppAdDataService is created for each call. A null result, such as when no
			// policy is cached, and an empty list both take the NO_AD branch.
			ArrayList<CommonAdItem> result = new AppAdDataService<CommonAdItem>().getAdData(reqParam, new AdDataService());
			if(result != null && result.size() > 0) {
				// Only the first item feeds the success report.
				CommonAdItem commonAdItem = result.get(0);
				AdStatusManager adStatusManager = new AdStatusManager(commonAdItem);
				adStatusManager.OnAcComplate(UserLogErrorType.NO_ERROR);
				
				//重置广告编号
				int adIndex = 0;
				for(int i = 0; i < result.size(); i++) {
					if(result.get(i).getCuePointType() == CuePointType.PreRoll) {
						result.get(i).index = adIndex;
						adIndex++;
					}
				}
				return result;
			} else {
				CuePointType cuePointType = AdReqUrlUtil.getCpType(reqParam);
				AdStatusManager adStatusManager = new AdStatusManager(reqParam.clientInfo, cuePointType == null ? null : cuePointType.value());
				adStatusManager.OnAcComplate(UserLogErrorType.NO_AD);
				
				// The null or empty list is returned exactly as received.
				return result;
			}
		} catch(AdParamsException e) {
			ExceptionHandler.sendErrorLog(e, reqParam.clientInfo);
		} catch(Exception e) {
			CuePointType errCuePointType = AdReqUrlUtil.getCpType(reqParam);
			ExceptionHandler.sendErrorLog(e, reqParam.clientInfo, errCuePointType == null ? null : errCuePointType.value());
		}
		
		return null;
	}

	/**
	 * 获取状态管理的实现
	 */
	public IVideoStatusInformer getAdVideoInformer(MobileAppClientInfo clientInfo) {
		// The client info is passed on as given, which is null when disableAVD is set.
		return new MobileVideoStatusManager(clientInfo);
	}
	
	/**
	 * 初始化广告
	 * @param context 上下文
	 * @param isDebugRemoteConf 是否使用测试服务器的远程配置
	 * @param isShowLog 是否显示日志
	 */
	public void initAd(Context context, boolean isDebugRemoteConf, boolean isShowLog) {
		try {
			// A failure in any step is only logged, and the settings applied before the failing
			// step stay in place.
			ConfigurationUtil.getInstance().isDebug = isDebugRemoteConf;//true for test server
			ConfigurationUtil.getInstance().setContext(context);
			ARKDebugManager.isShowDebugInfo = isShowLog;
			
			AdMasterService.Instance().initAdMasterService(context, ConfigurationUtil.getInstance().getAdMasterConfPath());
		} catch(Exception ex) {
			ARKDebugManager.showArkErrorInfo("初始化广告出错", ex);
		}
	}
	
	/**
	 * 初始化远程配置
	 * @param arkConfStr 远程配置信息
	 */
	public void initRemoteConfig(String arkConfStr) {
		try{
			// A parse failure is logged and not rethrown.
			ConfigurationUtil.getInstance().setArkValues(arkConfStr);
		} catch(Exception e) {
			ARKDebugManager.showArkErrorInfo("读取远程配置出错", e);
		}
	}
}
