/*
 * Plain ad record, one per reply entry. extraInfo is created with the item, so getCuePointType
 * only has to check vastAdData for null.
 */
package com.letv.adlib.model.ad.common;

import com.letv.adlib.model.ad.types.CuePointType;

/**
 * An ad as handed to the player: what to play, where a click goes, and what its reports need.
 */
public class CommonAdItem {
	public int index;
	public String mediaFileUrl;
	public String clickThrough;
	public String combineErrorCode;
	public AdExtraInfo extraInfo = new AdExtraInfo();

	public CuePointType getCuePointType() {
		// Parses cuepoint_type back into the enum; unknown text also gives null.
		return extraInfo.vastAdData == null ? null : CuePointType.fromValue(extraInfo.vastAdData.cuepoint_type);
	}
}
