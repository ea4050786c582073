/*
 * Creates the WebView for the layer's page and puts it in a translucent dialog placed over the
 * player's rectangle. It loads the page with the video's ids, its length, the system version and
 * the model in the query. Page calls are posted to the main looper. If the page has not loaded
 * when a call runs, the call is dropped, not queued. loaded turns true only through onPageLoaded.
 */
package com.evnozo.sdk.second_layer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evnozo.sdk.second_layer.avdtype.VideoInfo;

/**
 * The layer's page in a WebView, in a see-through dialog over the player's area. Calls to the page
 * go in on the UI thread, and only once the page has loaded.
 */
class PlayerHost {
	static final String PLAYER_URL = "http://www.sdk-vendor.example/aves/player.html";

	AVDEventListener listener;
	Dialog dialog;
	boolean paused = false;
	String type;
	GenericWebDialog webDialog;
	Context context;
	String resDir;
	final WebView webView;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean loaded = false;

	PlayerHost(Activity activity, VideoInfo info, String systemVersion, String model, AVDEventListener listener) {
		this.context = activity;
		this.type = model;
		this.listener = listener;
		this.resDir = ResourceCache.getInstance().resDir;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A transparent background lets the video under the dialog show through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new PlayerWebViewClient(this));
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(webView);
		setArea(info.playerRect);
		webView.loadUrl(PLAYER_URL + "?cid=" + info.cid + "&vid=" + info.vid + "&vlen=" + info.vlen + "&sv="
				+ systemVersion + "&model=" + model);
	}

	void onPageLoaded() {
		loaded = true;
	}

	void setArea(Rect rect) {
		// A null rect leaves the dialog where it already is.
		if (rect != null) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// With top-left gravity, x and y are px offsets from the top-left of the screen, so
			// the dialog covers exactly rect.
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.x = rect.left;
			lp.y = rect.top;
			lp.width = rect.width();
			lp.height = rect.height();
			dialog.getWindow().setAttributes(lp);
		}
	}

	void runOnUi(Runnable task) {
		uiHandler.post(task);
	}

	void callPage(final String script) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// loaded is checked when the task runs on the UI thread. A script posted before
				// the page loaded is lost, even if the page loads later.
				if (loaded) {
					webView.loadUrl("javascript:" + script);
				}
			}
		});
	}
}
