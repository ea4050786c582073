/*
 * The two constructors fill different fields. The wrapping one sets sourceException and leaves
 * statusCode at 0. The status one leaves sourceException null and gets a message such as "HTTP
 * 404".
 */
package com.letv.adlib.model.exceptions;

/**
 * A failed ad request: the cause, or the HTTP status the server answered.
 */
public class RequestArkException extends Exception {
	public Exception sourceException;
	public int statusCode;
	public String cuePointType;

	public RequestArkException(Exception sourceException, String cuePointType) {
		super(String.valueOf(sourceException), sourceException);
		this.sourceException = sourceException;
		this.cuePointType = cuePointType;
	}

	public RequestArkException(int statusCode, String cuePointType) {
		super("HTTP " + statusCode);
		this.statusCode = statusCode;
		this.cuePointType = cuePointType;
	}
}
