package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * Stand-in for the Sohu Changyan comment SDK's topic answer (see com.sohu.cyan.android.sdk.api.CyanSdk).
 */
public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public int total_page_no;
    public List<Comment> comments;
}
