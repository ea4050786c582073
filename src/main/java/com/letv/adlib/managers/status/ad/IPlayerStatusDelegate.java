/*
 * BaseClientInfo.playerStatusDelegate holds this, so each client info carries the player it
 * reports about.
 */
package com.letv.adlib.managers.status.ad;

import android.graphics.Rect;

/**
 * Implemented by the app's player: positions in ms, its area on screen, and pause and resume.
 */
public interface IPlayerStatusDelegate {
	int getAdCurrentTime();

	int getVideoCurrentTime();

	Rect getPlayerRect();

	void pauseVideo();

	void resumeVideo();
}
