/*
 * Each type carries a fixed number; value() gives it as an int and getValueString() as text, so
 * ClickThrough gives 7 and "7".
 */
package com.letv.adlib.model.ad.types;

/**
 * 监测类型: the value is sent as rt= in tracking URLs and user logs.
 */
public enum TrackingType {
	Impression(1), Compalete(2), DownloadError(3), ClickTracking(4), ACComplate(5), EventTracking(6), ClickThrough(7);

	private final int value;

	TrackingType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	public String getValueString() {
		return String.valueOf(value);
	}
}
