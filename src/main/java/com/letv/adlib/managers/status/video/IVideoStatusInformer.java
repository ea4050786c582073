/*
 * Callbacks that the player sends about playback and about its host activity's lifecycle; fromUser
 * marks a pause or resume the user caused.
 */
package com.letv.adlib.managers.status.video;

import android.graphics.Rect;

public interface IVideoStatusInformer {

	void OnVideoStart();

	void OnVideoPause(boolean fromUser);

	void OnVideoResume(boolean fromUser);

	void OnVideoResize(Rect rect);

	void OnVideoComplate();

	void onVideoError();

	void OnActivityResume();

	void OnActivityExit();

	void OnActivityPause();
}
