/*
 * Receives push-service callbacks and turns text messages into local notifications; all other
 * callbacks do nothing. onTextMessage drops the message when the user has push notifications
 * turned off or the payload is empty. Otherwise it parses the JSON payload into a MessageEntity
 * and, by its type, logs an analytics event with the item id and posts a news notification (type
 * 2) or a match notification (type 1). Other types are ignored, and any exception while parsing or
 * posting is swallowed, so a bad payload is dropped silently.
 */
package com.letv.watchball.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.letv.watchball.common.Setting;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 自定义接收消息的receiver
 * 
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "MessageReceiver";

    /**
     * 通知展示结果
     */
    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult notifiShowedRlt) {
    }

    /**
     * 注销结果
     * 
     * @param errorCode 错误号
     * @see {@link XGPushBaseReceiver}
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    /**
     * 设置标签结果
     * 
     * @param errorCode 错误号
     * @see {@link XGPushBaseReceiver}
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 删除标签结果
     * 
     * @param errorCode 错误号
     * @see {@link XGPushBaseReceiver}
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }
    
    /**
     * 信鸽推送推送用户点击
     */
    @Override
    public void onNotifactionClickedResult(Context context,
            XGPushClickedResult message) {
    }

    /**
     * Registration results, success or failure, are not acted on here.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Checked before parsing, so nothing at all is done while the user's setting is off.
        if (!Setting.isPushNotificationOpen(context)) {
            return;
        }
        String msgContent = message.getContent();
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Malformed JSON throws here and is caught below, dropping the message.
            MessageEntity messageEntity = gson.fromJson(msgContent, new TypeToken<MessageEntity>() {
            }.getType());
            int type = messageEntity.getType();
            // Only types 1 and 2 are handled; any other value matches no case and shows nothing.
            switch (type) {
                // 新闻推送
                case 2: {
                    long newsId = messageEntity.getNewsId();
                    ORAnalyticUtil.SubmitEvent("app.push_got", "id", newsId + "");
                    // The news id, cast to int, is the notification id, so a repeat push for the
                    // same item replaces its notification instead of adding one.
                    MessageNotifyHelper.notify(context, (int) newsId, messageEntity.getTitle(), messageEntity.getContent(), MessageNotifyHelper.getNewsDetailIntent(context, Long.valueOf(newsId),messageEntity.getNewsType()));
                    break;
                }
                // 比赛推送
                case 1: {
                    long matchId = messageEntity.getMatchId();
                    ORAnalyticUtil.SubmitEvent("app.push_got", "id", matchId + "");
                    // Matches use the same scheme; since both casts land in one id space, a match
                    // and a news item with equal ids share a notification id and the later
                    // replaces the earlier.
                    MessageNotifyHelper.notify(context, (int) matchId, messageEntity.getTitle(), messageEntity.getContent(), MessageNotifyHelper.getRaseDetailIntent(context, Long.valueOf(matchId)));
                    break;
                }
            }
        } catch (Exception e) {
            
        }
        
    }
    
}
