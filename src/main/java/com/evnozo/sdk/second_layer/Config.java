/*
 * Process-wide static values that any class reads after avd_create has set them.
 */
package com.evnozo.sdk.second_layer;

/**
 * Set by SecondLayer: the screen density (page px to device px) and the app's files folder.
 */
public class Config {
	/**
	 * Stays 1 until the first avd_create call.
	 */
	public static float density = 1f;
	public static String appDir;
}
