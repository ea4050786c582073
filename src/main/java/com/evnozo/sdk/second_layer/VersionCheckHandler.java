/*
 * Handles the image version list. It stores baseUrl in the cache. Then, for each listed file, it
 * asks ResourceCache to download the file when it is not cached or when its cached MD5 differs,
 * ignoring case. A missing files array downloads nothing, and a missing name or md5 reads as an
 * empty string.
 */
package com.evnozo.sdk.second_layer;

import com.evnozo.sdk.second_layer.avdtype.CachedImage;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The vendor's list of button images, {"baseUrl":..,"files":[{"name":..,"md5":..}]}: each image
 * whose cached MD5 differs is downloaded again.
 */
class VersionCheckHandler extends JsonHttpResponseHandler {

	private final ResourceCache cache;

	VersionCheckHandler(ResourceCache cache) {
		this.cache = cache;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			return;
		}
		cache.baseUrl = response.optString("baseUrl");
		JSONArray files = response.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject file = files.optJSONObject(i);
			String name = file.optString("name");
			String md5 = file.optString("md5");
			CachedImage img = (CachedImage) cache.images.get(name);
			if (img == null || !img.md5.equalsIgnoreCase(md5)) {
				cache.downloadResource(name, md5);
			}
		}
	}
}
