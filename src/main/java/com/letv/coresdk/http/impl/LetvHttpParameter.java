/*
 * Adds nothing to LetvHttpBaseParameter: the four values pass straight to its constructor.
 */
package com.letv.coresdk.http.impl;

import android.os.Bundle;

/**
 * The parameters of a request to the push server.
 */
public class LetvHttpParameter extends LetvHttpBaseParameter {

	public LetvHttpParameter(String baseUrl, String functionName, Bundle params, int type) {
		super(baseUrl, functionName, params, type);
	}
}
