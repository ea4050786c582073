/*
 * Gson fills it from one entry of the reply's ads array, and AdDataService then sets vastInfo on
 * its own.
 */
package com.letv.adlib.model.ad.vast;

/**
 * One ad of the ad server's reply; field names are the reply's keys.
 */
public class AdData {
	public int sequence;
	public String cuepoint_type;
	public String order_item_id;
	public String order_id;
	public InLine InLine;
	public VastInfo vastInfo;
}
