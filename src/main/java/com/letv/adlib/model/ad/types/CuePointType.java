/*
 * Each type carries a small integer; value() gives it as text and valueInt() as a number.
 */
package com.letv.adlib.model.ad.types;

/**
 * 广告点类型: sent as ct=, and read back from an ad's cuepoint_type.
 */
public enum CuePointType {
	PreRoll(1), Pause(2), Overlay(3), Page(4);

	private final int value;

	CuePointType(int value) {
		this.value = value;
	}

	public String value() {
		return String.valueOf(value);
	}

	public int valueInt() {
		return value;
	}

	/**
	 * The type whose value() equals the text, or null.
	 */
	public static CuePointType fromValue(String value) {
		for (CuePointType type : values()) {
			// The text must match exactly: "3" gives Overlay, while "03" or null gives null.
			if (type.value().equals(value)) {
				return type;
			}
		}
		return null;
	}
}
