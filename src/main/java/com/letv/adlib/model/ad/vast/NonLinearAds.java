/*
 * Tracking URLs shared by the non-linear items, plus the items themselves.
 */
package com.letv.adlib.model.ad.vast;

import java.util.ArrayList;
import java.util.List;

public class NonLinearAds {
	public ArrayList<Tracking> TrackingEvents;
	public List<NonLinear> items;
}
