package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's text message (see XGPushBaseReceiver).
 */
public class XGPushTextMessage {
    /**
     * Only the content is kept in this stub, whereas the real SDK's message also has a title and
     * custom content.
     */
    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
