/*
 * Holds the outcome of a request: a status code, headers and a body stream, set through
 * package-private fields by classes in this package. Negative codes mark failures that have no
 * HTTP status.
 */
package com.ralreren.commonlib.network;

import com.ralreren.commonlib.util.NameValuePair;

import java.io.InputStream;
import java.util.ArrayList;

public class Response {

    /**
     * Negative so they cannot clash with a real HTTP status.
     */
    public static final int STATUS_CONNECTION_UNAVAILABLE = -1;
    public static final int STATUS_CONNECTION_TIMEOUT = -2;
    public static final int STATUS_UNKNOWN_ERROR = -3;

    int mStatusCode;
    ArrayList<NameValuePair> mHeaders;
    InputStream mInputStream;

    public int getStatusCode() {
        return mStatusCode;
    }

    public ArrayList<NameValuePair> getHeaders() {
        return mHeaders;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    /**
     * Only 200, 201 and 204 count; other 2xx codes such as 202 give false.
     */
    public boolean isSuccessful() {
        return mStatusCode == 200 || mStatusCode == 201 || mStatusCode == 204;
    }

    /**
     * Maps the three negative codes and the 4xx and 5xx ranges to user-facing text; success, 3xx
     * and any other code give "".
     */
    public String getFriendlyErrMsg(){
        String errMsg = "";
        if(mStatusCode == STATUS_CONNECTION_UNAVAILABLE){
            errMsg = "请求失败，当前网络不可用";
        }else if(mStatusCode == STATUS_CONNECTION_TIMEOUT){
            errMsg = "请求超时，请稍后再试";
        }else if(mStatusCode == STATUS_UNKNOWN_ERROR){
            errMsg = "请求发生异常，请稍后再试";
        }else if(mStatusCode >= 400 && mStatusCode < 500){
            errMsg = "无效的请求，请稍后再试";
        }else if(mStatusCode >= 500 && mStatusCode < 600){
            errMsg = "服务器暂时不可用，请稍后再试";
        }
        return errMsg;
    }
}
