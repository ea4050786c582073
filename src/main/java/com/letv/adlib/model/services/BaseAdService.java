/*
 * Performs one blocking HTTP GET for a URL built by AdReqUrlUtil, reads the whole body as text and
 * leaves the parsing to the subclass's convertAdData. Failures during the request, the status
 * check, reading and parsing are rethrown as RequestArkException carrying the cue-point value. The
 * client and the request live in fields until closeConnection, which runs in the finally of the
 * parse step and from destroy(). Because each call overwrites those fields, one instance handles
 * one request at a time.
 */
package com.letv.adlib.model.services;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.exceptions.RequestArkException;
import com.letv.adlib.model.request.AdReqParam;
import com.letv.adlib.model.utils.AdReqUrlUtil;
import com.letv.adlib.model.utils.HttpClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 基础服务
 */
public abstract class BaseAdService<E> implements IAdDataService<E> {
	
	/**
	 * Set per request in getAdData and nulled by closeConnection, so destroy() can abort a request
	 * that is still running.
	 */
	protected HttpClient _httpClient;
	protected HttpGet _request;
	
	/**
	 * 该方法必须在子线程执行
	 */
	@Override
	public ArrayList<E> getAdData(AdReqParam reqParam) throws Exception {
		// A new client is created for every call and replaces the one in the field.
		_httpClient = HttpClientFactory.createHttpClient();

		String url = AdReqUrlUtil.generateReqUrl(reqParam);
		_request = new HttpGet(url);
		ARKDebugManager.showArkDebugInfo("Request Ad URL", url);

		HttpResponse rp;
		try {
			rp = _httpClient.execute(_request);
			if(rp != null) {
				int sc = rp.getStatusLine().getStatusCode();
				// Any status of 300 or above, for example 404, becomes a RequestArkException
				// holding that status code.
				if(sc >= 300){
					throw new RequestArkException(sc, reqParam.ct.value());
				}
			}
		} catch (ClientProtocolException e) {
			ARKDebugManager.showArkErrorInfo("获取数据出错", e);
			throw new RequestArkException(e, reqParam.ct.value());
		} catch (IOException e) {
			ARKDebugManager.showArkErrorInfo("获取数据出错", e);
			throw new RequestArkException(e, reqParam.ct.value());
		} catch(Exception e) {
			if(e instanceof RequestArkException) {
				throw e;
			} else {
				throw new RequestArkException(e, reqParam.ct.value());
			}
		}

		InputStream data;
		try {
			data = rp.getEntity().getContent();
		} catch (IllegalStateException e) {
			ARKDebugManager.showArkErrorInfo("获取数据出错", e);
			throw new RequestArkException(e, reqParam.ct.value());
		} catch (IOException e) {
			ARKDebugManager.showArkErrorInfo("获取数据出错", e);
			throw new RequestArkException(e, reqParam.ct.value());
		}

		StringBuilder sb = new StringBuilder();
		try {
			// The stream is decoded with the platform default charset, and the lines are joined
			// without separators, so line breaks in the body are dropped.
			BufferedReader reader = new BufferedReader(new InputStreamReader(data));
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			throw new RequestArkException(e, reqParam.ct.value());
		}
		
		try {
			
			boolean isSaveData = reqParam.isSaveData;
			String adJsonStr = sb.toString();
			ArrayList<E> adList = convertAdData(adJsonStr, reqParam);
			
			// When multi pre-roll is off, a pre-roll list of 3 items is cut to its first item by
			// removing index 2 and then index 1. Either branch returns the same list.
			if(reqParam.needMultiPreroll == false && adList != null && adList.size() > 1 && reqParam.ct == CuePointType.PreRoll) {//片头只取一条广告
				for(int i = adList.size() - 1; i >= 1; i --) {
					adList.remove(i);
				}
				return adList;
			} else {
				return adList;
			}
		
		} catch(Exception e) {
			if(e instanceof RequestArkException) {
				throw e;
			} else {
				throw new RequestArkException(e, reqParam.ct.value());
			}
		} finally {
			// Runs whether or not the parse succeeds, so the connection is closed before the list
			// is returned.
			closeConnection();
		}
		
	}
	
	/**
	 * Subclasses turn the raw response text into ad items. An exception that is not a
	 * RequestArkException is wrapped by getAdData.
	 */
	abstract ArrayList<E> convertAdData(String adJsonStr, AdReqParam reqParam) throws Exception ;
	
	/**
	 * 关闭连接
	 */
	protected void closeConnection() {
		// The request is aborted before the connection manager shuts down. Each field is nulled,
		// so repeated calls do nothing.
		if(_request != null) {
			_request.abort();
			_request = null;
		}
		if(_httpClient != null) {
			_httpClient.getConnectionManager().shutdown();
			_httpClient = null;
		}
	}
	
	@Override
	public void destroy() {
		closeConnection();
	}
}
