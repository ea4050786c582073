/*
 * eventTrackingType is transient, so Gson skips it, and it stays null until other code sets it.
 */
package com.letv.adlib.model.ad.vast;

import com.letv.adlib.model.ad.types.ProcessEventTrackingType;

/**
 * A tracking URL; event and offset (whole seconds) only for progress events.
 */
public class Tracking {
	public String event;
	public String offset;
	public String url;
	public transient ProcessEventTrackingType eventTrackingType;
}
