/*
 * Runs an HTTP request through an AsyncTask. The subclass supplies the request parameters and the
 * parser for the body. The worker thread builds and sends the request, and request() turns every
 * failure into a {code, message, null} triple instead of throwing. onPostExecute then hands the
 * triple to the callback on the main thread.
 */
package com.letv.coresdk.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.impl.LetvHttpBaseParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * An HTTP request run on a worker thread: execute(params) builds the request with
 * getRequestParams, sends it, gives the response body to parseData and reports the result to the
 * TaskCallBack on the main thread (codes as TaskCallBack describes).
 */
public abstract class LetvHttpAsyncRequest {

	/**
	 * In milliseconds. The read timeout is separate and can be overridden through getReadTimeOut.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	private final Context context;
	private final TaskCallBack taskCallBack;

	public LetvHttpAsyncRequest(Context context, TaskCallBack taskCallBack) {
		this.context = context;
		this.taskCallBack = taskCallBack;
	}

	public abstract LetvHttpBaseParameter getRequestParams(Object... params);

	public abstract LetvBaseBean parseData(String response) throws Exception;

	/**
	 * Override to give a slow request more than 15 seconds to deliver its body.
	 */
	protected int getReadTimeOut() {
		return 15000;
	}

	public void execute(Object... params) {
		new AsyncTask<Object, Void, Object[]>() {
			@Override
			protected Object[] doInBackground(Object... args) {
				// Runs on the worker thread, so getRequestParams and parseData must not touch
				// views.
				return request(args);
			}

			@Override
			protected void onPostExecute(Object[] result) {
				if (taskCallBack != null) {
					// Always unboxes result[0], because request() puts an Integer code in every
					// array it returns.
					taskCallBack.callback((Integer) result[0], (String) result[1], result[2]);
				}
			}
		}.execute(params);
	}

	/** Returns {code, message, bean}. */
	private Object[] request(Object... params) {
		LetvHttpBaseParameter parameter;
		String query;
		// Failures while building or encoding the parameters count as code 1, the same code as
		// parse failures.
		try {
			parameter = getRequestParams(params);
			query = encode(parameter.getParams());
		} catch (Exception e) {
			return new Object[] {1, String.valueOf(e), null};
		}
		String body;
		try {
			String url = parameter.getUrl();
			if (!parameter.isPost() && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(getReadTimeOut());
			if (parameter.isPost()) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				// The same encoded string goes in the form body, so a POST sends nothing in the
				// URL.
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, gives code 3 and leaves the
			// body unread.
			if (status != HttpURLConnection.HTTP_OK) {
				String message = connection.getResponseMessage();
				connection.disconnect();
				return new Object[] {3, message, null};
			}
			body = read(connection.getInputStream());
			connection.disconnect();
		} catch (IOException e) {
			return new Object[] {2, String.valueOf(e), null};
		}
		try {
			// parseData may return null, which still reaches the callback as code 0.
			return new Object[] {0, null, parseData(body)};
		} catch (Exception e) {
			return new Object[] {1, String.valueOf(e), null};
		}
	}

	private static String encode(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Each key and each value, written through String.valueOf, is URL-encoded in UTF-8. A
			// null Bundle gives "".
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Collects all bytes before decoding, so a UTF-8 character split across two reads still
		// decodes whole.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
