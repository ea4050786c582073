/*
 * Plain holder given to avd_create. PlayerHost puts cid, vid and vlen into the page query and uses
 * playerRect to place the dialog.
 */
package com.evnozo.sdk.second_layer.avdtype;

import android.graphics.Rect;

/**
 * The main video: channel, video id, length in ms and the player's area.
 */
public class VideoInfo {
	public String cid;
	public String vid;
	public long vlen;
	public Rect playerRect;

	public VideoInfo(String cid, String vid, long vlen, Rect playerRect) {
		this.cid = cid;
		this.vid = vid;
		this.vlen = vlen;
		this.playerRect = playerRect;
	}
}
