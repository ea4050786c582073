/*
 * Maps each app kind to the fixed text returned by value(), which differs from the constant's
 * name.
 */
package com.letv.adlib.apps.types;

/**
 * The app asking for ads; the value is part of the ark keys and of v=.
 */
public enum LetvAppsType {
	LETV_VIDEO("letvVideo"), LETV_SPORT("letvSport"), TV("tv");

	private final String value;

	LetvAppsType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
