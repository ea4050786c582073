/*
 * Gson fills it from the reply's policy array. cuepoint_type holds a CuePointType value as text,
 * such as "2".
 */
package com.letv.adlib.model.ad.vast;

/**
 * A cue point of the policy that comes with the pre-roll: its id is sent as cis= when the
 * pause or overlay ad is asked for.
 */
public class PolicyCuePoint {
	public int id;
	public String cuepoint_type;
	public int startTime;
}
