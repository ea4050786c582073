/*
 * Keeps the cue points of one pre-roll reply and finds or removes them by type, matching on the
 * text from CuePointType.value().
 */
package com.letv.adlib.model.ad.vast;

import com.letv.adlib.model.ad.types.CuePointType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 广告投放策略: the cue points of the video being played.
 */
public class PolicyData {
	public ArrayList<PolicyCuePoint> cuePoints = new ArrayList<PolicyCuePoint>();

	/**
	 * Returns the first match in list order, so later points of the same type are never returned.
	 */
	public PolicyCuePoint getPolicyByCuePoint(CuePointType ct) {
		for (PolicyCuePoint p : cuePoints) {
			if (ct.value().equals(p.cuepoint_type)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Needs both the type and an exact startTime: Pause with 30 matches only a Pause point whose
	 * startTime is 30.
	 */
	public PolicyCuePoint getPolicyByCuePoint(CuePointType ct, int startTime) {
		for (PolicyCuePoint p : cuePoints) {
			if (ct.value().equals(p.cuepoint_type) && p.startTime == startTime) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Removes every point of the type through the iterator, so the list can shrink while it is
	 * walked.
	 */
	public void removePolicyByCuePoint(CuePointType ct) {
		Iterator<PolicyCuePoint> it = cuePoints.iterator();
		while (it.hasNext()) {
			if (ct.value().equals(it.next().cuepoint_type)) {
				it.remove();
			}
		}
	}
}
