package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the Sohu Changyan comment SDK's signed-in user (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public class AccountInfo {
    public String nickname;
    public String isv_refer_id;
    public String img_url;
}
