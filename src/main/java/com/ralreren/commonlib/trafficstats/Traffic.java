/*
 * Holder for TrafficStats.addTraffic, which counts only the length of data.
 */
package com.ralreren.commonlib.trafficstats;

/**
 * One flushed chunk of a request's traffic. dataType is a bitmask: 1 request header, 2 request
 * body, 4 response header, 8 response body.
 */
public class Traffic {

    public byte[] data;
    public int dataType;
    public TrafficTracker tracker;
}
