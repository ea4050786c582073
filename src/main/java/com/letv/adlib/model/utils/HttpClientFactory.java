/*
 * Builds Apache HttpClient instances for plain HTTP on port 80. Each client has a thread-safe pool
 * of at most 5 connections (5 per route), a 10-second wait for a pooled connection, 10-second
 * connect and read timeouts, and a fixed user agent. A custom retry handler is installed only when
 * the caller's retryCount is non-zero.
 */
package com.letv.adlib.model.utils;

import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.request.HClientParams;

import java.io.IOException;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HttpClientFactory {
	
	public static DefaultHttpClient createHttpClient(){
		HClientParams params = new HClientParams();
		// retryCount 0 skips the custom retry handler and leaves the client's library default in
		// place.
		params.retryCount = 0 ;
		return createHttpClient(params);
	}
	
	public static DefaultHttpClient createHttpClient(HClientParams clientParams) {
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		
		Scheme httpScheme = new Scheme("http",PlainSocketFactory.getSocketFactory(), 80);
		supportedSchemes.register(httpScheme);
		
		HttpParams connManagerParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(connManagerParams, 5);
		ConnManagerParams.setMaxConnectionsPerRoute(connManagerParams, new ConnPerRouteBean(5));
		ConnManagerParams.setTimeout(connManagerParams, 10000);
		
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(connManagerParams, supportedSchemes);
		
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(httpParams, "ark_android/1.0");
		
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
		
		
		// Only zero versus non-zero matters. The handler always allows up to 5 retries, with
		// requestSentRetryEnabled set to false.
		if (clientParams.retryCount != 0) {
			DefaultHttpRequestRetryHandler myRetryHandler = new DefaultHttpRequestRetryHandler(
					5, false) {
				@Override
				public boolean retryRequest(IOException exception,
						int executionCount, HttpContext context) {
					if (!super.retryRequest(exception, executionCount, context)) {
						ARKDebugManager.showArkDebugInfo("HTTP retry-handler",
							"Won't retry");
						return false;
					}
					// 重试前等待2秒
					try {
						// The 2-second wait blocks the calling thread before each retry; an
						// interrupt ends the wait early, and the retry still happens.
						Thread.sleep(2000L);
					} catch (InterruptedException ignored) {
					}
					ARKDebugManager.showArkDebugInfo("HTTP retry-handler",
							"Retrying request...");
					return true;
				}
			};
			httpClient.setHttpRequestRetryHandler(myRetryHandler);
		}
		return httpClient;
	}
}
