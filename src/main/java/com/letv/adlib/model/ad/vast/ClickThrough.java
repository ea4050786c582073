/*
 * Holds one click target link as read from the reply.
 */
package com.letv.adlib.model.ad.vast;

public class ClickThrough {
	public String url;
}
