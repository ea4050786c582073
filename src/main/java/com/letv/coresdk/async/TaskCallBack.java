package com.letv.coresdk.async;

/**
 * Result of a LetvHttpAsyncRequest, given on the main thread.
 */
public interface TaskCallBack {

	/**
	 * @param code 0 the response was read and parsed (the result may be null when its data was
	 *             refused), 1 the parameters could not be built or the response not parsed,
	 *             2 the server could not be reached or the connection broke, 3 the server
	 *             answered with an HTTP status other than 200
	 * @param message what went wrong, or the HTTP status line's message
	 * @param result the bean parsed from the response
	 */
	void callback(int code, String message, Object result);
}
