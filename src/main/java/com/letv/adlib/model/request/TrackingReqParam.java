/*
 * Pairs a tracking URL with the parameters to append to it.
 */
package com.letv.adlib.model.request;

public class TrackingReqParam {
	public String trackingURL;
	public TrackingReqArkInfo arkInfo;
}
