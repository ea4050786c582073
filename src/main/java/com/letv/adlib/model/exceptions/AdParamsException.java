/*
 * Checked exception that carries only a message text.
 */
package com.letv.adlib.model.exceptions;

public class AdParamsException extends Exception {
	public AdParamsException(String message) {
		super(message);
	}
}
