package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push SDK's receiver base (no registry serves the SDK; no push
 * server is reached). It turns the SDK's two broadcasts into the callbacks: ACTION_PUSH_MESSAGE
 * with extra "content" is a text message; ACTION_FEEDBACK carries in extra
 * "feedback" which operation ended (FEEDBACK_* below), with "errorCode" and, for tags, "tagName".
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_NOTIFICATION_CLICKED = 5;
    public static final int FEEDBACK_NOTIFICATION_SHOWED = 6;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra("errorCode", 0);
            String tagName = intent.getStringExtra("tagName");
            switch (intent.getIntExtra("feedback", 0)) {
                // The result objects built here carry no data, unlike the real SDK's, whose
                // register result holds the device token.
                case FEEDBACK_REGISTER: onRegisterResult(context, errorCode, new XGPushRegisterResult()); break;
                case FEEDBACK_UNREGISTER: onUnregisterResult(context, errorCode); break;
                case FEEDBACK_SET_TAG: onSetTagResult(context, errorCode, tagName); break;
                case FEEDBACK_DELETE_TAG: onDeleteTagResult(context, errorCode, tagName); break;
                case FEEDBACK_NOTIFICATION_CLICKED: onNotifactionClickedResult(context, new XGPushClickedResult()); break;
                case FEEDBACK_NOTIFICATION_SHOWED: onNotifactionShowedResult(context, new XGPushShowedResult()); break;
                default: break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
