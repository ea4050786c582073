/*
 * Describes one request: getUrl joins the base URL and function path, and isPost decides whether
 * the Bundle goes in a form body or the query.
 */
package com.letv.coresdk.http.impl;

import android.os.Bundle;

/**
 * What a LetvHttpAsyncRequest sends: the base URL, a function path appended to it, the
 * parameters and the request type. A type with its lowest bit set (such as 8193) is a POST of
 * the parameters as a form; any other is a GET with them in the query.
 */
public class LetvHttpBaseParameter {

	private final String baseUrl;
	private final String functionName;
	private final Bundle params;
	private final int type;

	public LetvHttpBaseParameter(String baseUrl, String functionName, Bundle params, int type) {
		this.baseUrl = baseUrl;
		this.functionName = functionName;
		this.params = params;
		this.type = type;
	}

	public String getUrl() {
		// A null function name leaves the base URL unchanged.
		return functionName == null ? baseUrl : baseUrl + functionName;
	}

	public Bundle getParams() {
		return params;
	}

	public boolean isPost() {
		// Tests only bit 0, so 8192 is a GET and 8193 is a POST.
		return (type & 1) != 0;
	}
}
