/*
 * Callbacks the layer raises to the app: taps, long taps and double taps as one point, swipes as
 * two points, share requests, player pause and resume, keys, the hotspot list as JSON text, and
 * the exit with its code.
 */
package com.evnozo.sdk.second_layer;

import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.evnozo.sdk.second_layer.avdtype.ShareInfo;

/**
 * Events of the layer, in device px.
 */
public interface AVDEventListener {
	void on_touch(int x, int y);

	/**
	 * Each swipe gives its start point (x1, y1) and its end point (x2, y2).
	 */
	void on_swipe_up(int x1, int y1, int x2, int y2);

	void on_swipe_down(int x1, int y1, int x2, int y2);

	void on_swipe_left(int x1, int y1, int x2, int y2);

	void on_swipe_right(int x1, int y1, int x2, int y2);

	void on_share_to_app(ShareInfo info);

	void on_player_resume();

	void on_player_pause();

	void on_long_tap(int x, int y);

	void on_key(int keyCode);

	void on_hotspot_list(String json);

	void on_exit(AVDExitCode code);

	void on_double_tap(int x, int y);
}
