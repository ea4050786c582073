/*
 * Process-wide holder for one PolicyData, reached through a lazily created singleton; callers
 * cache a policy, then look up or remove cue-point entries, and every lookup returns null while no
 * policy is held.
 */
package com.letv.adlib.managers.status.ad;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.vast.PolicyCuePoint;
import com.letv.adlib.model.ad.vast.PolicyData;

public class AdRequestCache {

	private static AdRequestCache _instance = null;

	public static AdRequestCache Instance() {

		if (_instance == null)
			_instance = new AdRequestCache();

		return _instance;
	}

	private PolicyData policy;

	private AdRequestCache() {

	}

	public void clear() {
		policy = null;
	}

	/**
	 * Passing null is logged but still stored, so it acts like clear().
	 */
	public void cache(PolicyData policy) {
		if (policy == null) {
			ARKDebugManager.showArkDebugInfo("缓存策略null");
		}
		this.policy = policy;
	}

	public void remove(CuePointType ct) {
		ARKDebugManager.showArkDebugInfo("清除策略");
		if (this.policy != null) {
			this.policy.removePolicyByCuePoint(ct);
		}
	}

	public PolicyCuePoint getPolicy(CuePointType ct) {
		PolicyCuePoint p1 = null;
		if (this.policy != null) {
			p1 = this.policy.getPolicyByCuePoint(ct);
		}
		return p1;
	}

	/**
	 * Delegates the cue point plus start position to the stored policy; when no policy is held it
	 * logs and yields null.
	 */
	public PolicyCuePoint getPolicy(CuePointType ct, int position) {

		PolicyCuePoint p1 = null;
		if (this.policy != null) {
			ARKDebugManager.showArkDebugInfo("取策略" + ct + ",startTime:" + position);
			p1 = this.policy.getPolicyByCuePoint(ct, position);
		} else {
			ARKDebugManager.showArkDebugInfo("取策略的时候遇到策略为null");
		}
		return p1;

	}
}
