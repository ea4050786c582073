/*
 * Each constant holds a fraction from 0 to 1. start and progress both hold 0, so progress without
 * an offset fires together with start.
 */
package com.letv.adlib.model.ad.types;

/**
 * Progress events of a creative; the names are the event names of the ad reply, the value is the
 * fraction of the duration at which the event fires when it has no offset.
 */
public enum ProcessEventTrackingType {
	start(0f), firstQuartile(0.25f), midpoint(0.5f), thirdQuartile(0.75f), progress(0f), complete(1f);

	private final float value;

	ProcessEventTrackingType(float value) {
		this.value = value;
	}

	public float value() {
		return value;
	}
}
