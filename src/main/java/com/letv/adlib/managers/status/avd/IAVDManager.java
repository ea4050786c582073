/*
 * Operations that the player-side status manager calls on the overlay: create, track the video
 * area, enable or disable, pause or resume, and close with an exit code.
 */
package com.letv.adlib.managers.status.avd;

import android.graphics.Rect;

import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;

public interface IAVDManager {
	boolean createAVDLayer(AVDInitParam initParam);

	void onVideoAreaChanged(Rect videoRect);

	void enableAVD(String jsonStr);

	void disableAVD();

	void pauseAVD(boolean fromUser);

	void resumeAVD(boolean fromUser);

	void close(AVDExitCode c);

}
