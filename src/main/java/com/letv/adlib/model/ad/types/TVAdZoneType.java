/*
 * POSTER is the only constant; value() gives the lower-case text poster.
 */
package com.letv.adlib.model.ad.types;

/**
 * TV广告位
 */
public enum TVAdZoneType {
	POSTER("poster");

	private final String value;

	TVAdZoneType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
