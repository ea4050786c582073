/*
 * Holds only a retry count for an HTTP client.
 */
package com.letv.adlib.model.request;

public class HClientParams {
	public int retryCount;
}
