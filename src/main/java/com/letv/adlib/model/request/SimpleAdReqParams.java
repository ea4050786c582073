/*
 * Plain request settings; isSaveAdData, needMultiPreRoll and disableAVD stay false unless the
 * caller sets them.
 */
package com.letv.adlib.model.request;

import com.letv.adlib.model.video.BaseClientInfo;

/**
 * What the caller asks for: the zone (a LetvVideoAdZoneType value) and who asks.
 */
public class SimpleAdReqParams {
	public BaseClientInfo clientInfo;
	public String azType;
	public boolean isSaveAdData;
	public boolean needMultiPreRoll;
	public boolean disableAVD;
}
