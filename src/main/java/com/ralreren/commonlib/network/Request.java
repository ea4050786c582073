/*
 * Describes one HTTP request as mutable state: the URL, method, headers, form parameters, files to
 * upload, an optional path to save the response to, a listener, a priority and a cancel flag.
 * Callers fill it through the setters and add methods, and code in this package reads it back
 * through the getters. getParamString turns the parameters into a string, choosing JSON only for
 * POST or PUT with a JSON Content-Type header. The getters hand out the live lists, so changes
 * made through them alter the request itself.
 */
package com.ralreren.commonlib.network;

import android.text.TextUtils;

import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.util.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class Request {
    public enum Priority {
        /**
         * 后台任务，一般用户无感知
         */
        BACKGROUND,

        /**
         * 资源预加载请求
         */
        RESOURCE,

        /**
         * 前台任务，需要用户等待
         */
        FOREGROUND
    }

    public final static String GET = "GET";
    public final static String PUT = "PUT";
    public final static String POST = "POST";
    public final static String DELETE = "DELETE";

    private String mUrl;
    /**
     * Requests stay GET unless setMethod is called.
     */
    private String mMethod = GET;
    private ArrayList<NameValuePair> mHeaders;
    private ArrayList<NameValuePair> mParams;
    private ArrayList<UploadFile> mUploadFiles;
    private String mResponseSavePath;
    private ResponseListener mResponseListener;
    private Priority mPriority = Priority.FOREGROUND;
    /**
     * volatile so that cancel() called on one thread is seen by another thread reading
     * isCanceled().
     */
    private volatile boolean mCanceled;

    /**
     * The three lists start empty, so the add methods and getters never meet null.
     */
    public Request() {
        mHeaders = new ArrayList<NameValuePair>();
        mParams = new ArrayList<NameValuePair>();
        mUploadFiles = new ArrayList<UploadFile>();
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public void addHeader(String name, String value) {
        mHeaders.add(new NameValuePair(name, value));
    }

    public void addParams(String name, String value) {
        mParams.add(new NameValuePair(name, value));
    }

    public void addUploadFile(UploadFile uf) {
        mUploadFiles.add(uf);
    }

    public void setResponseSavePath(String savePath) {
        mResponseSavePath = savePath;
    }

    public void setResponseListener(ResponseListener listener) {
        this.mResponseListener = listener;
    }

    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }

    public void cancel() {
        this.mCanceled = true;
    }


    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public ArrayList<NameValuePair> getHeaders() {
        return mHeaders;
    }

    public ArrayList<NameValuePair> getParams() {
        return mParams;
    }

    public ArrayList<UploadFile> getUploadFiles() {
        return mUploadFiles;
    }

    public String getResponseSavePath() {
        return mResponseSavePath;
    }

    public ResponseListener getResponseListener() {
        return mResponseListener;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public boolean isCanceled() {
        return mCanceled;
    }


    /**
     * Returns "" when there are no parameters. Otherwise JSON is picked only when the method is
     * POST or PUT and the first "Content-Type" header (name matched case-sensitively) with a
     * non-empty value equals "application/json" exactly; any other value, such as one with a
     * charset suffix, gives URL encoding.
     */
    String getParamString() throws UnsupportedEncodingException {
        String paramsStr = "";
        if (mParams.size() > 0) {
            boolean jsonEncode = false;
            if (POST.equals(mMethod) || PUT.equals(mMethod)) {
                for (NameValuePair nv : mHeaders) {
                    if (nv.name.equals("Content-Type") && !TextUtils.isEmpty(nv.value)) {
                        jsonEncode = nv.value.equals("application/json");
                        break;
                    }
                }
            }

            if (jsonEncode) {
                paramsStr = getJsonEncodedParams();
            } else {
                paramsStr = getUrlEncodedParams();
            }
        }
        return paramsStr;
    }

    private String getUrlEncodedParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair nv : mParams) {
            // Only values are encoded, as UTF-8; names go in as given and a null value becomes
            // empty. For a="1" and b="x y" the result is "a=1&b=x+y".
            String value = nv.value == null ? "" : URLEncoder.encode(nv.value, "utf-8");
            sb.append(nv.name).append("=").append(value).append("&");
        }
        // Drops the trailing "&" left by the loop.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Duplicate names collapse because each put replaces the earlier value, while URL encoding
     * keeps every pair. On any exception the error is logged and "" is returned, since jsonStr is
     * set only after the whole loop.
     */
    private String getJsonEncodedParams() {
        String jsonStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            for (NameValuePair nv : mParams) {
                jsonObject.put(nv.name, nv.value);
            }
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            DLog.e("network", e);
        }
        return jsonStr;
    }
}
