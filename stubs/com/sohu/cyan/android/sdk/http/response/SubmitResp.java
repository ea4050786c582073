package com.sohu.cyan.android.sdk.http.response;

/**
 * Stand-in for the Sohu Changyan comment SDK's answer to a posted comment (see
 * com.sohu.cyan.android.sdk.api.CyanSdk); the app reads nothing from it.
 */
public class SubmitResp {
}
