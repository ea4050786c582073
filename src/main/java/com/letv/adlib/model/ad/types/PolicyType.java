/*
 * Each choice carries the number sent for it: 1 for Need and 0 for NoNeed.
 */
package com.letv.adlib.model.ad.types;

/**
 * 广告投放策略: Need asks the server for the cue-point policy (n=1).
 */
public enum PolicyType {
	Need(1), NoNeed(0);

	private final int value;

	PolicyType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
