/*
 * Public entry to the layer. avd_create checks its arguments, stores density and the files folder
 * in Config, and shows a new PlayerHost dialog. Later calls act on that host and do nothing before
 * it exists or after avd_exit. Time ticks and other requests reach the page as script calls.
 */
package com.evnozo.sdk.second_layer;

import android.app.Activity;
import android.graphics.Rect;

import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.evnozo.sdk.second_layer.avdtype.AVDReturn;
import com.evnozo.sdk.second_layer.avdtype.VideoInfo;

/**
 * The interactive layer over the video: a web page that is told the video time and sends its
 * taps, swipes and hotspots back as events.
 */
public class SecondLayer {

	private final Activity activity;
	private PlayerHost host;

	public SecondLayer(Activity activity) {
		this.activity = activity;
	}

	public AVDReturn avd_create(Activity parent, VideoInfo videoInfo, String systemVersion, String model,
			AVDEventListener listener) {
		if (parent == null || videoInfo == null || listener == null) {
			return AVDReturn.AVDInvalidParam;
		}
		Config.density = parent.getResources().getDisplayMetrics().density;
		Config.appDir = parent.getFilesDir().getAbsolutePath();
		host = new PlayerHost(parent, videoInfo, systemVersion, model, listener);
		host.dialog.show();
		return AVDReturn.AVDSuccess;
	}

	public void enable() {
		// The dialog is not shown for an activity that is finishing.
		if (host != null && !activity.isFinishing()) {
			host.dialog.show();
		}
	}

	public void disable() {
		if (host != null) {
			host.dialog.hide();
		}
	}

	public void avd_change_size(Rect rect) {
		if (host != null) {
			host.setArea(rect);
		}
	}

	/**
	 * May be called from any thread.
	 */
	public void avd_time_tick(int ms) {
		// host is read once into a local, so a concurrent avd_exit that clears it cannot make it
		// null between the check and the call.
		final PlayerHost current = host;
		if (current != null) {
			current.callPage("avd_time_tick(" + ms + ")");
		}
	}

	public void avd_hide_interaction() {
		if (host != null) {
			host.callPage("avd_hide_interaction()");
		}
	}

	public void avd_exit(AVDExitCode code) {
		if (host != null) {
			final PlayerHost closing = host;
			// host is cleared first, so later calls do nothing. Both steps are posted to the same
			// main-thread Handler, so the exit script runs before the dismiss. The script is still
			// dropped if the page never loaded.
			host = null;
			closing.callPage("avd_exit('" + code.name() + "')");
			closing.runOnUi(new Runnable() {
				@Override
				public void run() {
					closing.dialog.dismiss();
				}
			});
		}
	}
}
