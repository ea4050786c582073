/*
 * Plain holder passed to on_share_to_app: a link, a title, a text and a picture link.
 */
package com.evnozo.sdk.second_layer.avdtype;

/**
 * What the layer asks the app to share.
 */
public class ShareInfo {
	public String url;
	public String title;
	public String content;
	public String pic_url;
}
