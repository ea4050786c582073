/*
 * AdDataService gives each ad its own VastInfo with the same reply values and one shared
 * clientTime in ms; downTime is not set there.
 */
package com.letv.adlib.model.ad.vast;

/**
 * Reply-wide values copied into each ad: server time (Unix seconds), client IP, area and ark id,
 * plus the local time of the request and the measured load time.
 */
public class VastInfo {
	public String stime;
	public String ip;
	public String area_id;
	public String arkId;
	public long clientTime;
	public int downTime;
}
