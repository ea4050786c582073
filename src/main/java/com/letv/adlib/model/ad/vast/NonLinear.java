/*
 * One non-linear item: its zone, its click target and its click tracking URLs.
 */
package com.letv.adlib.model.ad.vast;

import java.util.ArrayList;

public class NonLinear {
	public String adzone_id;
	public ClickThrough NonLinearClickThrough;
	public ArrayList<Tracking> ClickTracking;
}
