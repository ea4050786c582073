/*
 * Turns the reply text into CommonAdItem objects in reply order. Each carries its parsed AdData, a
 * VastInfo of reply-wide values and the request's client info. A pre-roll reply also replaces the
 * cached policy. Malformed JSON makes the parser throw, and the exception leaves through the
 * throws clause.
 */
package com.letv.adlib.model.services;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letv.adlib.managers.status.ad.AdRequestCache;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.ad.vast.PolicyCuePoint;
import com.letv.adlib.model.ad.vast.PolicyData;
import com.letv.adlib.model.ad.vast.VastInfo;
import com.letv.adlib.model.request.AdReqParam;

import java.util.ArrayList;

/**
 * Reads the ad server's JSON reply:
 * {"stime","ip","area_id","arkId", "policy":[PolicyCuePoint...], "ads":[AdData + "mediaFileUrl",
 * "clickThrough"...]}. The policy of a pre-roll reply is cached for the pause and overlay requests.
 */
public class AdDataService extends BaseAdService<CommonAdItem> {

	private static final Gson gson = new Gson();

	public AdDataService() {
	}

	@Override
	ArrayList<CommonAdItem> convertAdData(String adJsonStr, AdReqParam reqParam) throws Exception {
		JsonObject reply = JsonParser.parseString(adJsonStr).getAsJsonObject();
		// Read once, so every ad of the reply shares the same clientTime.
		long clientTime = System.currentTimeMillis();

		if (reqParam.ct == CuePointType.PreRoll) {
			PolicyData policy = new PolicyData();
			// A pre-roll reply without a policy key still caches an empty PolicyData.
			JsonArray cuePoints = reply.has("policy") ? reply.getAsJsonArray("policy") : new JsonArray();
			for (JsonElement cuePoint : cuePoints) {
				policy.cuePoints.add(gson.fromJson(cuePoint, PolicyCuePoint.class));
			}
			AdRequestCache.Instance().cache(policy);
		}

		ArrayList<CommonAdItem> result = new ArrayList<CommonAdItem>();
		JsonArray ads = reply.has("ads") ? reply.getAsJsonArray("ads") : new JsonArray();
		// index is the ad's position in the ads array, counted from 0.
		for (int i = 0; i < ads.size(); i++) {
			JsonObject ad = ads.get(i).getAsJsonObject();
			AdData adData = gson.fromJson(ad, AdData.class);
			VastInfo vastInfo = new VastInfo();
			vastInfo.stime = getString(reply, "stime");
			vastInfo.ip = getString(reply, "ip");
			vastInfo.area_id = getString(reply, "area_id");
			vastInfo.arkId = getString(reply, "arkId");
			vastInfo.clientTime = clientTime;
			adData.vastInfo = vastInfo;

			CommonAdItem item = new CommonAdItem();
			item.index = i;
			item.mediaFileUrl = getString(ad, "mediaFileUrl");
			item.clickThrough = getString(ad, "clickThrough");
			item.extraInfo.vastAdData = adData;
			item.extraInfo.clientInfo = reqParam.simpreReqParmas.clientInfo;
			result.add(item);
		}
		return result;
	}

	private static String getString(JsonObject object, String key) {
		JsonElement value = object.get(key);
		// A missing key and a JSON null both give an empty string, so callers never get null here.
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
