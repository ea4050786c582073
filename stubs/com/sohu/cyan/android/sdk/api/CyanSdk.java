package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sohu Changyan comment SDK (no registry serves it): a small working replacement
 * that keeps the topics and their comments in memory, for the life of the process. A topic is
 * made on its first load by source id; comments are listed newest first, in pages counted from 1;
 * a comment is posted by the signed-in account. Answers come on the main thread.
 */
public class CyanSdk {
    public static Config config = new Config();

    private static CyanSdk instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<String, Long> topicIds = new HashMap<>();
    private final Map<Long, List<Comment>> topics = new HashMap<>();
    private AccountInfo account;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * appId, appKey and callbackUrl are ignored in this stub, and no registration reaches the
     * Changyan service.
     */
    public static void register(Context context, String appId, String appKey, String callbackUrl, Config config)
            throws CyanException {
        CyanSdk.config = config;
        getInstance(context);
    }

    /**
     * Every sign-in succeeds in this stub and the account is only held in memory, whereas the real
     * SDK checks it with the Changyan service.
     */
    public void setAccountInfo(AccountInfo accountInfo, final CallBack callBack) {
        account = accountInfo;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    /**
     * url, title, categoryId, hotSize, style, depth and subSize are ignored in this stub, whereas
     * the real SDK sends them to the Changyan service.
     */
    public void loadTopic(String sourceId, String url, String title, String categoryId, int pageSize, int hotSize,
                          String style, int depth, int subSize, final CyanRequestListener<TopicLoadResp> listener) {
        final TopicLoadResp resp = new TopicLoadResp();
        synchronized (this) {
            Long id = topicIds.get(sourceId);
            if (id == null) {
                id = (long) topicIds.size() + 1;
                topicIds.put(sourceId, id);
                topics.put(id, new ArrayList<Comment>());
            }
            List<Comment> comments = topics.get(id);
            resp.topic_id = id;
            resp.cmt_sum = comments.size();
            resp.total_page_no = pageSize > 0 ? (comments.size() + pageSize - 1) / pageSize : 0;
            resp.comments = page(comments, pageSize, 1);
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(resp);
            }
        });
    }

    public void getTopicComments(long topicId, int pageSize, int pageNo, String style, int depth, int subSize,
                                 final CyanRequestListener<TopicCommentsResp> listener) {
        final TopicCommentsResp resp = new TopicCommentsResp();
        synchronized (this) {
            List<Comment> comments = topics.get(topicId);
            resp.comments = comments == null ? null : page(comments, pageSize, pageNo);
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (resp.comments == null) {
                    listener.onRequestFailed(new CyanException("no topic " + topicId));
                } else {
                    listener.onRequestSucceeded(resp);
                }
            }
        });
    }

    /**
     * @throws CyanException when no account is signed in
     */
    public void submitComment(long topicId, String content, long replyId, String attachCode, int cmtSpec,
                              float score, String metadata, final CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        // Only content and replyId are kept in this stub; attachCode, cmtSpec, score and metadata
        // are ignored.
        if (account == null) {
            throw new CyanException("not signed in");
        }
        final boolean added;
        synchronized (this) {
            List<Comment> comments = topics.get(topicId);
            added = comments != null;
            if (added) {
                Comment comment = new Comment();
                comment.passport = new Passport();
                comment.passport.nickname = account.nickname;
                comment.passport.img_url = account.img_url;
                comment.content = content;
                comment.reply_id = replyId;
                comment.setCreate_time(System.currentTimeMillis());
                comments.add(0, comment);
            }
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (added) {
                    listener.onRequestSucceeded(new SubmitResp());
                } else {
                    listener.onRequestFailed(new CyanException("no topic " + topicId));
                }
            }
        });
    }

    private static List<Comment> page(List<Comment> comments, int pageSize, int pageNo) {
        int from = Math.min(comments.size(), Math.max(0, (pageNo - 1) * pageSize));
        return new ArrayList<Comment>(comments.subList(from, Math.min(comments.size(), from + Math.max(0, pageSize))));
    }
}
