/*
 * Moves network callbacks onto the main thread. The onHttp listener methods may be called from any
 * thread; each packs its arguments into a MessageObj and queues a message on this handler, and
 * handleMessage unpacks it on the main thread and calls onProgress or onComplete, which subclasses
 * override.
 */
package com.ralreren.commonlib.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseHandler extends Handler implements ResponseListener {
    private final static int MSG_HTTP_PROGRESS = 1;
    private final static int MSG_HTTP_COMPLETE = 2;

    /**
     * Binding to the main looper holds even when the handler is built off the main thread.
     */
    public ResponseHandler() {
        // 使用主线程的Looper
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HTTP_PROGRESS:
                MessageObj progObj = (MessageObj) msg.obj;
                onProgress(progObj.mIsUpload, progObj.mTotalByte, progObj.mCurrentByte);
                break;

            case MSG_HTTP_COMPLETE:
                MessageObj compObj = (MessageObj) msg.obj;
                onComplete(compObj.mRequest, compObj.mResponse);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpProgress(boolean isUpload, long totalByte, long currentByte) {
        MessageObj msgObj = new MessageObj();
        msgObj.mIsUpload = isUpload;
        msgObj.mTotalByte = totalByte;
        msgObj.mCurrentByte = currentByte;

        Message msg = obtainMessage(MSG_HTTP_PROGRESS, msgObj);
        sendMessage(msg);
    }

    @Override
    public void onHttpComplete(Request request, Response response) {
        MessageObj msgObj = new MessageObj();
        msgObj.mRequest = request;
        msgObj.mResponse = response;

        Message msg = obtainMessage(MSG_HTTP_COMPLETE, msgObj);
        sendMessage(msg);
    }


    /**
     * Empty by default; subclasses override it, and it runs on the main thread.
     */
    public void onProgress(boolean isUpload, long totalByte, long currentByte) {
    }

    public void onComplete(Request request, Response response) {
    }

    /**
     * One holder type serves both messages; only the fields for that message kind are set.
     */
    private static class MessageObj {
        private boolean mIsUpload;
        private long mTotalByte;
        private long mCurrentByte;
        private Request mRequest;
        private Response mResponse;
    }
}
