/*
 * Builds a full-window dialog with a bar of back and close buttons above a WebView that loads the
 * given URL. Button images come from ResourceCache when no folder is given, and from image files
 * in the folder otherwise. Back walks the page history and closes the dialog when no history is
 * left; close always dismisses.
 */
package com.evnozo.sdk.second_layer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link of the layer in a web page, with back and close buttons whose images are the cached
 * ones (from resDir on a TV).
 */
class GenericWebDialog extends Dialog {

	private final WebView webView;

	GenericWebDialog(Context context, String url, String resDir) {
		this(context, url, android.R.style.Theme_NoTitleBar_Fullscreen, resDir);
	}

	GenericWebDialog(Context context, String url, int themeResId) {
		this(context, url, themeResId, null);
	}

	/**
	 * Both public constructors end here, and a null resDir selects the in-memory cache for the
	 * button images.
	 */
	private GenericWebDialog(Context context, String url, int themeResId, String resDir) {
		super(context, themeResId);
		LinearLayout bar = new LinearLayout(context);
		ImageButton back = button(context, image(resDir, "back.png"), image(resDir, "back_over.png"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This runs only on a click, after the constructor has assigned webView. On the
				// first page there is no history, so the dialog closes.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					dismiss();
				}
			}
		});
		ImageButton close = button(context, image(resDir, "close.png"), image(resDir, "close_over.png"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		bar.addView(back);
		bar.addView(close);

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		// A height of 0 with weight 1 gives the WebView all the height left under the button bar.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		webView.loadUrl(url);
	}

	private static Drawable image(String resDir, String name) {
		// resDir is joined to the name as it is, so it must end with a path separator.
		return resDir == null ? ResourceCache.getInstance().getDrawable(name) : Drawable.createFromPath(resDir + name);
	}

	private static ImageButton button(Context context, Drawable normal, Drawable pressed) {
		ImageButton button = new ImageButton(context);
		StateListDrawable states = new StateListDrawable();
		// Pressed is added first because a StateListDrawable uses the first state set that
		// matches. The empty set added last matches any state and is the fallback. A null image
		// skips its state.
		if (pressed != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			states.addState(new int[0], normal);
		}
		button.setImageDrawable(states);
		return button;
	}
}
