package com.sohu.cyan.android.sdk.exception;

/**
 * Stand-in for the Sohu Changyan comment SDK's error (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public class CyanException extends Exception {
    public CyanException(String message) {
        super(message);
    }
}
