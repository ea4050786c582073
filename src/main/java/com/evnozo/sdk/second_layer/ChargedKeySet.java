/*
 * Filled once with the four D-pad directions, D-pad center and Enter; as a HashSet, a key code is
 * checked with contains.
 */
package com.evnozo.sdk.second_layer;

import android.view.KeyEvent;

import java.util.HashSet;

/**
 * The remote-control keys that the layer's page handles itself.
 */
class ChargedKeySet extends HashSet<Integer> {

	ChargedKeySet(PlayerWebViewClient client) {
		add(KeyEvent.KEYCODE_DPAD_UP);
		add(KeyEvent.KEYCODE_DPAD_DOWN);
		add(KeyEvent.KEYCODE_DPAD_LEFT);
		add(KeyEvent.KEYCODE_DPAD_RIGHT);
		add(KeyEvent.KEYCODE_DPAD_CENTER);
		add(KeyEvent.KEYCODE_ENTER);
	}
}
