/*
 * A service returns the parsed ads of one request and is destroyed when it is no longer needed.
 */
package com.letv.adlib.model.services;

import com.letv.adlib.model.request.AdReqParam;

import java.util.ArrayList;

public interface IAdDataService<E> {
	ArrayList<E> getAdData(AdReqParam reqParam) throws Exception;

	void destroy();
}
