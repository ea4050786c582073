/*
 * Each zone maps to the fixed text from value(): single letters for FOCUS to KEYWORD, and whole
 * words for PREROLL, PAUSE and OVERLAY.
 */
package com.letv.adlib.model.ad.types;

/**
 * 移动端广告位: page zones are the letters of the ark keys, in-player zones are words.
 */
public enum LetvVideoAdZoneType {
	FOCUS("f"), BANNER("b"), SPLASH_SCREEN("s"), ALERT("a"), KEYWORD("k"), PREROLL("preroll"), PAUSE("pause"), OVERLAY("overlay");

	private final String value;

	LetvVideoAdZoneType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
