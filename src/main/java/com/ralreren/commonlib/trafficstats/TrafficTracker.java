/*
 * Records the bytes of one HTTP exchange and hands them in chunks to TrafficStats. Callers follow
 * the order onSendRequest, optional onSendData, onReceiveResponse, optional onReceiveData, then
 * onComplete, and the state field throws IllegalStateException when a step comes too early. Each
 * step appends to a shared byte buffer and ORs a bit into a data-type mask. flush wraps the
 * buffer, the mask and this tracker into a Traffic object, passes it to TrafficStats, and resets
 * both. Header bytes are rebuilt as HTTP/1.1 text from the stored fields, not taken from the wire.
 */
package com.ralreren.commonlib.trafficstats;

import android.text.TextUtils;

import com.ralreren.commonlib.util.Envi;
import com.ralreren.commonlib.util.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 每个TrafficTracker代表一次网络请求，能自动完成缓存&批量输出(通过addTraffic())；
 * <p/>
 * 非线程安全，适用于在单个线程（网络线程）中使用
 * <p/>
 * 注意：onReceiveResponse()开始时、onComplete()（缓存非空时）会输出一次数据，其余方法仅在缓存达到BUFFER_SIZE时输出
 */
public class TrafficTracker {

    /**
     * Unique per tracker: taken from a class-wide counter that starts at the clock value in
     * milliseconds when the class loads.
     */
    public long trackNO;
    public String url;
    public String method;
    public List<NameValuePair> requestHeaders;
    public int statusCode;
    public String statusMessage;
    public List<NameValuePair> responseHeaders;
    /**
     * Read once at construction, so a network change during the request does not update it.
     */
    public int networkType;

    /**
     * Pending bytes not yet handed to TrafficStats; replaced by a new empty array on every flush.
     */
    private byte[] mBuffer;
    /**
     * Bit mask of what the pending bytes contain: 1 request header, 2 request body, 4 response
     * header, 8 response body; reset to 0 on flush.
     */
    private int mDataType;
    /**
     * Furthest step reached, 0 before onSendRequest; the checks only test less-than, so a step may
     * be repeated.
     */
    private int mState;

    /**
     * 10240 bytes; when an append reaches or passes it, the step that appended flushes at once.
     */
    private static final int BUFFER_SIZE = 10 * 1024;
    private static final int STATE_REQUEST_SENDED = 1;
    private static final int STATE_REQUEST_BODY_SENDED = 2;
    private static final int STATE_RESPONSE_RECEIVED = 3;
    private static final int STATE_RESPONSE_BODY_RECEIVED = 4;

    /**
     * Shared by all threads, so the constructor increments it under the class lock.
     */
    private static long autoNO = System.currentTimeMillis();

    public TrafficTracker() {
        mBuffer = new byte[0];
        networkType = TrafficStats.getCurrentNetworkType();
        synchronized (TrafficTracker.class) {
            trackNO = autoNO++;
        }
    }

    public void onSendRequest(String url, List<NameValuePair> headers, String method) {
        this.url = url;
        this.requestHeaders = headers;
        this.method = method;
        // request header
        mDataType |= 1;
        // The header text is built from the url, method and headers assigned just above, so those
        // assignments must come first.
        byte[] data = getRequestHeaderData();
        if (bufferData(data)) {
            flush();
        }
        mState = STATE_REQUEST_SENDED;
    }

    public void onSendData(byte[] data) {
        if (mState < STATE_REQUEST_SENDED) {
            throw new IllegalStateException("you must call onSendRequest() first!");
        }

        // request body
        mDataType |= 2;

        if (bufferData(data)) {
            flush();
        }
        mState = STATE_REQUEST_BODY_SENDED;
    }

    public void onReceiveResponse(int statusCode, String statusMessage, List<NameValuePair> responseHeaders) {
        if (mState < STATE_REQUEST_SENDED) {
            throw new IllegalStateException("you must call onSendRequest() first!");
        }

        // Runs even when the buffer is empty, which produces a Traffic with no data. It separates
        // the buffered request bytes from the response bytes that follow.
        flush();

        // Status fields are stored before the header text is built, because getResponseHeaderData
        // reads them.
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.responseHeaders = responseHeaders;

        // response header
        mDataType |= 4;
        byte[] data = getResponseHeaderData();

        if (bufferData(data)) {
            flush();
        }
        mState = STATE_RESPONSE_RECEIVED;
    }

    public void onReceiveData(byte[] data) {
        if (mState < STATE_RESPONSE_RECEIVED) {
            throw new IllegalStateException("you must call onReceiveResponse() first!");
        }

        // response body
        mDataType |= 8;

        if (bufferData(data)) {
            flush();
        }
        mState = STATE_RESPONSE_BODY_RECEIVED;
    }

    public void onComplete() {
        // Skips the flush when nothing is pending, so a tracker that has just flushed emits no
        // empty Traffic here.
        if (mBuffer.length > 0) {
            flush();
        }
    }

    /**
     * Public, so callers can force output at any point. The current array is handed to the Traffic
     * by reference, which is why a new array replaces it afterwards.
     */
    public void flush() {
        Traffic traffic = new Traffic();
        traffic.data = mBuffer;
        traffic.dataType = mDataType;
        traffic.tracker = this;

        TrafficStats.getInstance().addTraffic(traffic);

        mBuffer = new byte[0];
        mDataType = 0;
    }

    /**
     * Grows the buffer by copying both arrays into a new one of combined length, then reports
     * whether it reached BUFFER_SIZE. Example: 8000 pending plus 3000 new gives 11000, so it
     * returns true.
     */
    private boolean bufferData(byte[] data) {
        byte[] buff = new byte[mBuffer.length + data.length];
        System.arraycopy(mBuffer, 0, buff, 0, mBuffer.length);
        System.arraycopy(data, 0, buff, mBuffer.length, data.length);
        mBuffer = buff;
        return mBuffer.length >= BUFFER_SIZE;
    }

    private byte[] getRequestHeaderData() {
        byte[] headerData;
        try {
            int p = url.indexOf("//");
            int p2 = url.indexOf("/", p + 2);
            String host = url.substring(p + 2, p2 == -1 ? url.length() : p2);
            String path = p2 == -1 ? "/" : url.substring(p2);

            StringBuilder sb = new StringBuilder();
            // Follows the HTTP/1.1 layout with CRLF line endings. User-Agent, Connection and Host
            // are added after the caller's headers, and a blank line closes the block.
            sb.append(method).append(" ").append(path).append(" HTTP/1.1").append("\r\n");
            if (requestHeaders != null) {
                for (NameValuePair nv : requestHeaders) {
                    sb.append(nv.name).append(": ").append(nv.value).append("\r\n");
                }
            }
            sb.append("User-Agent: ").append(Envi.systemUserAgent).append("\r\n");
            sb.append("Connection: ").append("Keep-Alive\r\n");
            sb.append("Host: ").append(host).append("\r\n\r\n");

            // UTF-8 bytes are what get counted, so a non-ASCII character counts as more than one
            // byte.
            headerData = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            headerData = new byte[0];
        }
        return headerData;
    }

    private byte[] getResponseHeaderData() {
        byte[] headerData;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1").append(" ").append(statusCode).append(" ").append(statusMessage).append("\r\n");
            if (responseHeaders != null) {
                for (NameValuePair nv : responseHeaders) {
                    // Entries with a null or empty name are skipped as well.
                    if (!TextUtils.isEmpty(nv.name) && !nv.name.startsWith("X-Android-")) { // 过滤Android私有Header！！！
                        sb.append(nv.name).append(": ").append(nv.value).append("\r\n");
                    }
                }
            }
            // The closing blank line is added in every case, so a null header list still yields
            // the status line followed by two CRLFs.
            sb.append("\r\n");

            headerData = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            headerData = new byte[0];
        }
        return headerData;
    }

}
