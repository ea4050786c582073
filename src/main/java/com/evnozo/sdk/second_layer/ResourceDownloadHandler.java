/*
 * Checks a downloaded image body against the MD5 from the version list. It then writes the body to
 * resDir under its name and records it in the cache's images with the computed hash. If the check
 * or the write fails, the cache stays as it was, so the next version check sees the old or missing
 * entry and asks for the image again. Download failures are only logged.
 */
package com.evnozo.sdk.second_layer;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.evnozo.sdk.second_layer.avdtype.CachedImage;
import com.evnozo.sdk.second_layer.avdtype.HexEncoder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cz.msebera.android.httpclient.Header;

/**
 * One downloaded image: kept in resDir and in the cache only when its MD5 is the announced one.
 */
class ResourceDownloadHandler extends AsyncHttpResponseHandler {

	private final ResourceCache cache;
	private final String name;
	private final String md5;

	ResourceDownloadHandler(ResourceCache cache, String name, String md5) {
		this.cache = cache;
		this.name = name;
		this.md5 = md5;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		try {
			String hex = HexEncoder.encode(MessageDigest.getInstance("MD5").digest(body));
			// Case is ignored because HexEncoder gives lower case, while the announced hash may be
			// upper case.
			if (!hex.equalsIgnoreCase(md5)) {
				Log.d(getClass().getSimpleName(), "md5 mismatch: " + name);
				return;
			}
			String path = cache.resDir + name;
			FileOutputStream out = new FileOutputStream(path);
			out.write(body);
			out.close();
			// The entry is put only after the write has finished, so an IOException from the write
			// skips it.
			cache.images.put(name, new CachedImage(hex, new BitmapDrawable(path)));
		} catch (IOException e) {
			Log.d(getClass().getSimpleName(), e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.d(getClass().getSimpleName(), e.toString());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		Log.d(getClass().getSimpleName(), "download failed: " + name + " " + statusCode);
	}
}
