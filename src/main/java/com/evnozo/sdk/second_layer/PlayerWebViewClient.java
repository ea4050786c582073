/*
 * Intercepts navigation and key events from the player WebView and turns them into calls on the
 * host's listener. A navigation whose raw path starts with /avd/ is treated as a command, and the
 * text after that prefix selects a branch by name. Slash-separated arguments after the name are
 * parsed either into density-scaled coordinates or into URL-decoded strings. Load errors and the
 * error command both dismiss the host dialog and report an error exit, while play and pause also
 * update the host's paused flag.
 */
package com.evnozo.sdk.second_layer;

import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.evnozo.sdk.second_layer.avdtype.ShareInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashSet;

class PlayerWebViewClient extends WebViewClient {

	final PlayerHost host;
	/**
	 * Holds the key codes that shouldOverrideKeyEvent logs; contains is called with an int, which
	 * boxes to Integer, so only Integer entries can match.
	 */
	private HashSet chargedKeys = new ChargedKeySet(this);
	
	PlayerWebViewClient(PlayerHost host) {
		this.host = host;
	}
	
	/**
	 * Skips the protocol name plus one separator character, then splits the rest on slashes, so
	 * shareToWeixin/a/b/c/d yields [a, b, c, d]. Returns null when nothing follows the separator
	 * or when there is only one piece, so callers must check for null before indexing.
	 */
	private String[] splitArgs(final String url, final String protocol) {
		int protocol_len = protocol.length();
		if(url.length() <= protocol_len + 1)
			return null;
		String args_str = url.substring(protocol_len + 1);
		String[] args = args_str.split("/");
		if(args.length <= 1)
			args = null;
		return args;
	}
	
	private boolean isChargedKey(int key) {
		return chargedKeys.contains(key);
	}
	
	/**
	 * Splits the same way as splitArgs, then parses each piece as an integer and multiplies it by
	 * Config.density. With density 2, clickBody/10/25 gives [20.0, 50.0]. A non-integer piece, or
	 * fewer than two pieces, gives null, so a command with bad coordinates is dropped without any
	 * call.
	 */
	private float[] parseCoords(final String url, String protocol) {
		int protocol_len = protocol.length();
		if(url.length() <= protocol_len + 1)
			return null;
		String args_str = url.substring(protocol_len + 1);
		String[] args = args_str.split("/");
		float[] coords;
		if(args.length <= 1) {
			coords = null;
		}else{
			coords = new float[args.length];
			try {
				for(int i = 0; i < args.length; i++) {
					coords[i] = Integer.parseInt(args[i]) * Config.density;
				}
			} catch(NumberFormatException e) {
				coords = null;
			}
		}
		return coords;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(getClass().getSimpleName(), "onPageFinished: " + url);
		this.host.onPageLoaded();
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.d(getClass().getSimpleName(), "onReceivedError: " + errorCode + " description: " + description + " failingUrl: " + failingUrl);
		this.host.dialog.dismiss();
		this.host.listener.on_exit(AVDExitCode.AVDExitError);
	}
	
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		if(isChargedKey(event.getKeyCode())) {
			Log.d(getClass().getSimpleName(), "charged key: " + event.getKeyCode());
		}
		return false;
	}
	
	// Paths under /avd/ are commands from the player page and are handled here instead of loaded.
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("touch test", "shouldOverrideUrlLoading: " + url);
        // Stays true for every /avd/ path, including unknown commands and ones that throw, so
        // command URLs are never loaded as pages.
        boolean shouldOverride = true;
        
        try {
			URI encodedUrl = new URI(url);
			// The raw path keeps percent-encoding, so an encoded slash inside an argument survives
			// the split and is only decoded afterwards by URLDecoder.
			String path = encodedUrl.getRawPath();
			if(path.startsWith("/avd/")) {
				String scheme = path.substring("/avd/".length());
				// Branches match by prefix in this order, so a command name must not begin with an
				// earlier name; for example, anything starting with key goes to the key branch.
				if(scheme.startsWith("clickBody")) {
					float[] coords = parseCoords(scheme, "clickBody");
					if(coords != null){
						// Only the first two values are used, and the cast truncates the scaled
						// floats toward zero.
						this.host.listener.on_touch((int)coords[0], (int)coords[1]);
					}
				}else if(scheme.startsWith("clickPlayer")) {
					float[] coords = parseCoords(scheme, "clickPlayer");
					if(coords != null) {
						this.host.listener.on_touch((int)coords[0], (int)coords[1]);
					}
				}else if(scheme.startsWith("clickHotspots")) {
					if(this.host.listener != null) {
						this.host.listener.on_player_pause();
					}
				}else if(scheme.equals("play")) {
					// The paused flag is updated before the listener is called, so the listener
					// already sees the new state.
					this.host.paused = false;
					if(this.host.listener != null) {
						this.host.listener.on_player_resume();
					}
				}else if(scheme.equals("pause")) {
					this.host.paused = true;
					if(this.host.listener != null) {
						this.host.listener.on_player_pause();
					}
				}else if(scheme.startsWith("swLeftBody")) {
					float[] coords = parseCoords(scheme, "swLeftBody");
					// Swipe commands need at least four values after scaling; shorter lists are
					// ignored without any call.
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_left((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swRightBody")) {
					float[] coords = parseCoords(scheme, "swRightBody");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_right((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swUpBody")) {
					float[] coords = parseCoords(scheme, "swUpBody");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_up((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swDownBody")) {
					float[] coords = parseCoords(scheme, "swDownBody");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_down((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swLeftPlayer")) {
					float[] coords = parseCoords(scheme, "swLeftPlayer");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_left((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swRightPlayer")) {
					float[] coords = parseCoords(scheme, "swRightPlayer");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_right((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swUpPlayer")) {
					float[] coords = parseCoords(scheme, "swUpPlayer");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_up((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("swDownPlayer")) {
					float[] coords = parseCoords(scheme, "swDownPlayer");
					if(coords != null && coords.length >= 4) {
						this.host.listener.on_swipe_down((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3]);
					}
				}else if(scheme.startsWith("longTapBody")) {
					float[] coords = parseCoords(scheme, "longTapBody");
					if(coords != null) {
						this.host.listener.on_long_tap((int)coords[0], (int)coords[1]);
					}
				}else if(scheme.startsWith("longTapPlayer")) {
					float[] coords = parseCoords(scheme, "longTapPlayer");
					if(coords != null) {
						this.host.listener.on_long_tap((int)coords[0], (int)coords[1]);
					}
				}else if(scheme.startsWith("doubleTap")) {
					float[] coords = parseCoords(scheme, "doubleTap");
					if(coords != null) {
						this.host.listener.on_double_tap((int)coords[0], (int)coords[1]);
					}
				}else if(scheme.startsWith("shareToWeixin")) {
					String[] args = splitArgs(scheme, "shareToWeixin");
					// All four pieces must be present, and each one is URL-decoded separately
					// after the split.
					if(args != null && args.length >= 4) {
						ShareInfo info = new ShareInfo();
						info.url = URLDecoder.decode(args[0]);
						info.title = URLDecoder.decode(args[1]);
						info.content = URLDecoder.decode(args[2]);
						info.pic_url = URLDecoder.decode(args[3]);
						this.host.listener.on_share_to_app(info);
					}
				}else if(scheme.startsWith("key")) {
					// Takes everything after key and one separator. A bare key throws
					// IndexOutOfBoundsException and a non-number throws NumberFormatException, and
					// both are caught and logged below.
					String key = scheme.substring("key".length() + 1);
					this.host.listener.on_key(Integer.parseInt(key));
				}else if(scheme.startsWith("error")) {
					this.host.dialog.dismiss();
					this.host.listener.on_exit(AVDExitCode.AVDExitError);
				}else if(scheme.startsWith("hotspotsInterval")) {
					// The decoded remainder goes to the listener as a single string without
					// further parsing.
					String intervalLine = URLDecoder.decode(scheme.substring("hotspotsInterval".length() + 1));
					Log.d("intervals", intervalLine);
					this.host.listener.on_hotspot_list(intervalLine);
				}else if(scheme.startsWith("link")) {
					String linkUrl = URLDecoder.decode(scheme.substring("link".length() + 1));
					// TV hosts build the dialog with the resource directory, and other hosts build
					// it with a no-title theme.
					if(this.host.type.equals("tv")) {
						this.host.webDialog = new GenericWebDialog(this.host.context, linkUrl, this.host.resDir);
					}else{
						this.host.webDialog = new GenericWebDialog(this.host.context, linkUrl, android.R.style.Theme_NoTitleBar);
					}
					// Playback is paused before the dialog appears, and the dismiss listener is
					// attached right after show().
					this.host.listener.on_player_pause();
					this.host.webDialog.show();
					this.host.webDialog.setOnDismissListener(new DialogDismissListener(this));
				}
			} else {
				// Non-command URLs return false, so the WebView loads them itself.
				shouldOverride = false;
			}
		} catch (URISyntaxException e) {
			Log.d(this.getClass().getSimpleName(), e.toString());
		} catch (NumberFormatException e) {
			Log.d(this.getClass().getSimpleName(), e.toString());
		} catch (IndexOutOfBoundsException e) {
			Log.d(this.getClass().getSimpleName(), e.toString());
		}
        return shouldOverride;
    }
}
