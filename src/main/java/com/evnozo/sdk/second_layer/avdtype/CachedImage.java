/*
 * Pairs a cached image with the MD5 hex it was stored under; VersionCheckHandler compares that
 * hash with the announced one to decide on a new download.
 */
package com.evnozo.sdk.second_layer.avdtype;

import android.graphics.drawable.Drawable;

/**
 * A button image on disk and the hex MD5 of its file.
 */
public class CachedImage {
	public String md5;
	public Drawable drawable;

	public CachedImage(String md5, Drawable drawable) {
		this.md5 = md5;
		this.drawable = drawable;
	}
}
