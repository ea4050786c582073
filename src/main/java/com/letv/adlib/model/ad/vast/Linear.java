/*
 * The video creative's length, its zone, its click links and its progress tracking URLs.
 */
package com.letv.adlib.model.ad.vast;

import java.util.ArrayList;

public class Linear {
	/**
	 * Whole seconds.
	 */
	public String Duration;
	public String adzone_id;
	public VideoClicks VideoClicks;
	public ArrayList<Tracking> TrackingEvents;
}
