package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the Sohu Changyan comment SDK's author of a comment (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public class Passport {
    public String nickname;
    public String img_url;
}
