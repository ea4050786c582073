package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the Sohu Changyan comment SDK's comment (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public class Comment {
    public Passport passport;
    public long create_time;
    public String content;
    public long reply_id;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
