/*
 * Links an ad's parsed reply data with the client info of the request that fetched it.
 */
package com.letv.adlib.model.ad.common;

import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.video.BaseClientInfo;

public class AdExtraInfo {
	public AdData vastAdData;
	public BaseClientInfo clientInfo;
}
