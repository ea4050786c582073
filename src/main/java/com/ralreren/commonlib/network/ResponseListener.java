/*
 * Callbacks for transfer progress and completion of a request.
 */
package com.ralreren.commonlib.network;

public interface ResponseListener {
    void onHttpProgress(boolean isUpload, long totalByte, long currentByte);
    void onHttpComplete(Request request, Response response);
}
