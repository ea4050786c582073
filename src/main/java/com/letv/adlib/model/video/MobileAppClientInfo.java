/*
 * Phone client whose unique user id is the Android id.
 */
package com.letv.adlib.model.video;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A phone app: dynamicParams holds "pv" (app version), "pcode" (channel code) and "vlen" (video
 * length in ms).
 */
public class MobileAppClientInfo extends BaseClientInfo {
	public Map<String, String> dynamicParams = new HashMap<String, String>();
	private String userPlayVideoId;

	public String getUserUniqueId() {
		return deviceId();
	}

	/**
	 * One id per play of a video, the same for all of its reports.
	 */
	public String getUserPlayVideoId() {
		if (userPlayVideoId == null) {
			// Created on the first call as a random UUID without dashes, 32 hex characters long;
			// later calls return the same text.
			userPlayVideoId = UUID.randomUUID().toString().replace("-", "");
		}
		return userPlayVideoId;
	}
}
