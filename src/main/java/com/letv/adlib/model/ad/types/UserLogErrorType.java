/*
 * Three outcomes; ExceptionHandler reports HAS_ERROR for a failed request.
 */
package com.letv.adlib.model.ad.types;

/**
 * Outcome of an ad request or a play, reported in the user log.
 */
public enum UserLogErrorType {
	NO_ERROR, HAS_ERROR, NO_AD
}
