/*
 * Uses the Android id from deviceId as the user's unique id.
 */
package com.letv.adlib.model.video;

/**
 * A TV client.
 */
public class CommonClientInfo extends BaseClientInfo {
	public String userPlayVideoId;
	public String pv;

	public String getUserUniqueId() {
		return deviceId();
	}
}
