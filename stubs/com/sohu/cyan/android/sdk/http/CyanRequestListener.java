package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * Stand-in for the Sohu Changyan comment SDK's request callback (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public interface CyanRequestListener<T> {
    void onRequestSucceeded(T response);

    void onRequestFailed(CyanException e);
}
