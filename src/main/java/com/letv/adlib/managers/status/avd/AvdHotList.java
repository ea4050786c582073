/*
 * Parses the hotspot JSON once, in the constructor. It keeps only whether any interval was read
 * and the largest last element across all intervals.
 */
package com.letv.adlib.managers.status.avd;

import com.letv.adlib.managers.debugger.ARKDebugManager;

import org.json.JSONArray;

/**
 * The hotspot intervals that the layer sends, [[startMs,endMs],...]; ticks are needed up to the
 * last end.
 */
class AvdHotList {
	boolean hasData = false;
	private int maxPoint = 0;

	AvdHotList(String json) {
		try {
			JSONArray intervals = new JSONArray(json);
			for (int i = 0; i < intervals.length(); i++) {
				JSONArray interval = intervals.getJSONArray(i);
				// The last element counts as the end: [[1000,5000],[8000,12000]] gives 12000. The
				// start value is 0, so an empty list keeps 0 and hasData stays false. A parse
				// error is logged and keeps what was read before it.
				maxPoint = Math.max(maxPoint, interval.getInt(interval.length() - 1));
				hasData = true;
			}
		} catch (Exception e) {
			ARKDebugManager.showArkErrorInfo("热点列表出错", e);
		}
	}

	int getMaxPoint() {
		return maxPoint;
	}
}
