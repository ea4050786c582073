package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * Stand-in for the Sohu Changyan comment SDK's page of comments (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public class TopicCommentsResp {
    public List<Comment> comments;
}
