/*
 * Logs the error through ARKDebugManager. It then builds a new AdStatusManager for the client and
 * cue point type and reports HAS_ERROR through OnAcComplate. The two-argument form passes a null
 * cue point type.
 */
package com.letv.adlib.model.exceptions;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.model.ad.types.UserLogErrorType;
import com.letv.adlib.model.video.BaseClientInfo;

/**
 * A failed ad request is logged and reported to the ad server as HAS_ERROR.
 */
public class ExceptionHandler {

	public static void sendErrorLog(Exception e, BaseClientInfo clientInfo) {
		sendErrorLog(e, clientInfo, null);
	}

	public static void sendErrorLog(Exception e, BaseClientInfo clientInfo, String cuePointType) {
		ARKDebugManager.showArkErrorInfo("广告请求出错", e);
		new AdStatusManager(clientInfo, cuePointType).OnAcComplate(UserLogErrorType.HAS_ERROR);
	}
}
