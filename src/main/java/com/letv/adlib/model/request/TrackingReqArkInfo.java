/*
 * All fields are text; TrackingVerifyUtil joins rt through data to compute s.
 */
package com.letv.adlib.model.request;

/**
 * The parameters appended to the ad server's own tracking URLs.
 */
public class TrackingReqArkInfo {
	public String rt;
	public String oid;
	public String im;
	public String cuid;
	public String t;
	public String data;
	public String s;
}
