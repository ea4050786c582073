/*
 * Runs when a link dialog closes: it drops the host's reference to that dialog and, if a listener
 * is set, tells it to resume the player.
 */
package com.evnozo.sdk.second_layer;

import android.content.DialogInterface;

/**
 * Closing a link dialog resumes the video that opening it paused.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final PlayerWebViewClient client;

	DialogDismissListener(PlayerWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		client.host.webDialog = null;
		if (client.host.listener != null) {
			client.host.listener.on_player_resume();
		}
	}
}
