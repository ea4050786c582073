/*
 * Runs HTTP requests for the app on HttpURLConnection, either queued on a shared priority thread
 * pool or run directly by the caller. A request passes through executeRequest: the method is
 * checked, headers are merged with the shared defaults, params become either a query string or a
 * form or multipart body, and the response is buffered in memory or saved to a file. Cancellation
 * is checked between stages by throwing an unchecked exception. IO failures are retried while the
 * network is up, and GET redirects start a new attempt. Traffic is reported to a TrafficTracker at
 * each stage, and every finished attempt is logged under a transaction-numbered tag.
 */
package com.ralreren.commonlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.ralreren.commonlib.trafficstats.TrafficTracker;
import com.ralreren.commonlib.util.DLog;
import com.ralreren.commonlib.util.Envi;
import com.ralreren.commonlib.util.NameValuePair;
import com.ralreren.commonlib.util.NetworkUtil;
import com.ralreren.commonlib.util.StreamUtil;
import com.ralreren.commonlib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Process-wide singleton. Its default headers and thread pool are shared by every request queued
 * or executed through it.
 */
@SuppressWarnings("deprecation")
public class RequestRunner {

    private static final String BOUNDARY = "---------------------------7da2137580612";

    /**
     * Upper bound on failed attempts per request: connectCount only grows on a caught exception,
     * so a request gets at most two tries.
     */
    private static final int REQUEST_EXECUTE_MAX_COUNT = 2;
    /**
     * The pool's core and maximum sizes are equal, so up to seven pooled workers run at once and
     * further work waits in the priority queue.
     */
    private static final int THREAD_POOL_MAX_COUNT = 7;
    /**
     * Cap on extra threads spawned outside the pool for FOREGROUND requests when every pool thread
     * is busy.
     */
    private static final int URGENT_THREAD_MAX_COUNT = 3;

    private final Context mContext;
    private static RequestRunner sInstance;

    private ArrayList<NameValuePair> mDefaultRequestHeaders = new ArrayList<NameValuePair>();
    private ThreadPoolExecutor mThreadPool;
    /**
     * Number of urgent threads currently running. It is read by queueRequest and changed by the
     * spawned threads themselves.
     */
    private volatile int mCurrentUrgentThreadCount;

    private static int CONNECTION_TIMEOUT = 20 * 1000;// http request connection timeout.
    private static int READ_TIMEOUT = 20 * 1000;// http request read timeout.

    /**
     * Shared counter behind getTransactionId. Every attempt, including retries and redirect hops,
     * takes a new number.
     */
    private static int transactionId = 0;

    private File mCacheDir;

    private RequestRunner() {
        // Envi.appContext must already be set before the first getInstance call, since the cache
        // directory is built from it here.
        mContext = Envi.appContext;
        mCacheDir = new File(mContext.getCacheDir(), "network");
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }

        // PriorityBlockingQueue is unbounded (5 is only its initial capacity), so execute never
        // rejects work for lack of room, and a zero keep-alive does not matter because core equals
        // maximum.
        mThreadPool = new ThreadPoolExecutor(THREAD_POOL_MAX_COUNT, THREAD_POOL_MAX_COUNT, 0L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(5, new Comparator<Runnable>() {

                    @Override
                    public int compare(Runnable lhs, Runnable rhs) {
                        // The cast holds because queueRequest only ever submits Worker instances
                        // to this pool.
                        final Worker w1 = (Worker) lhs;
                        final Worker w2 = (Worker) rhs;
                        // Subtracting in reverse order sorts the higher Priority ordinal to the
                        // head of the queue. For example, ordinals 2 and 0 compare so that the
                        // request with ordinal 2 is taken first.
                        return w2.mRequest.getPriority().ordinal() - w1.mRequest.getPriority().ordinal();
                    }
                }));
    }

    /**
     * Synchronized so that concurrent first calls cannot each build a pool.
     */
    public synchronized static RequestRunner getInstance() {
        if (sInstance == null) {
            sInstance = new RequestRunner();
        }
        return sInstance;
    }

    /**
     * Replaces the whole list. Later add, remove and merge calls lock on whatever list is current.
     */
    public void setDefaultRequestHeaders(ArrayList<NameValuePair> headers) {
        mDefaultRequestHeaders = headers;
    }

    /**
     * With override, every entry of that name is removed before the new one is added. Without it,
     * an identical name and value pair is skipped, but a different value for the same name is
     * added as a second entry. An empty value is ignored in both cases.
     */
    public void addDefaultRequestHeader(String headerName, String headerValue, boolean override) {
        if (TextUtils.isEmpty(headerValue)) {
            return;
        }
        synchronized (mDefaultRequestHeaders) {
            // Iterates backwards so that removing index i does not shift the entries still to be
            // visited.
            for (int i = mDefaultRequestHeaders.size() - 1; i >= 0; i--) {
                final NameValuePair h = mDefaultRequestHeaders.get(i);
                if (h.name.equals(headerName)) {
                    if (override) {
                        mDefaultRequestHeaders.remove(i);
                    } else if (h.value.equals(headerValue)) {
                        return;// ignore the header if have not override.
                    }
                }
            }
            mDefaultRequestHeaders.add(new NameValuePair(headerName, headerValue));
        }
    }

    /**
     * Removes every entry with that name, whatever its value.
     */
    public void removeDefaultHeader(String headerName) {
        synchronized (mDefaultRequestHeaders) {
            for (int i = mDefaultRequestHeaders.size() - 1; i >= 0; i--) {
                final NameValuePair h = mDefaultRequestHeaders.get(i);
                if (h.name.equals(headerName)) {
                    mDefaultRequestHeaders.remove(i);
                }
            }
        }
    }

    /**
     * Thread pool worker.
     */
    private class Worker implements Runnable {

        /**
         * Read by the pool comparator to order queued workers.
         */
        private Request mRequest;

        private Worker(Request request) {
            mRequest = request;
        }

        @Override
        public void run() {
            executeRequest(mRequest);
        }
    }

    /**
     * Returns at once. The result is delivered only through the request's response listener,
     * because the Response from executeRequest is discarded here.
     */
    public void queueRequest(final Request request) {

        // spawn thread to execute the request immediately if the thread pool was exhausted.
        if (mThreadPool.getActiveCount() >= THREAD_POOL_MAX_COUNT && request.getPriority() == Request.Priority.FOREGROUND &&
                mCurrentUrgentThreadCount < URGENT_THREAD_MAX_COUNT) {
            DLog.w("RequestRunner", "Thread pool active count exceed max count, spawn new thread to execute request with high priority...");
            new Thread() {
                @Override
                public void run() {
                    mCurrentUrgentThreadCount++;
                    executeRequest(request);
                    mCurrentUrgentThreadCount--;
                }
            }.start();
        } else {
            mThreadPool.execute(new Worker(request));
        }
    }

    /**
     * Runs the request on the calling thread and returns null if it was cancelled. Otherwise it
     * returns the last attempt's Response, whose status code is a synthetic error constant when
     * every attempt failed.
     */
    public Response executeRequest(Request request) {

        String transId = null;
        Response response = null;

        // Incremented only in the exception handlers. Redirects restart the loop without touching
        // it.
        int connectCount = 0;// count the times that try to connect to server.
        while (connectCount < REQUEST_EXECUTE_MAX_COUNT) {
            String url = null;
            String method = null;
            String multipartFakeBody = null;
            HttpURLConnection conn = null;
            Map<String, List<String>> requestHeaders = null;
            InputStream in = null;
            // A fresh Response, transaction id and tracker per attempt, so a retry never reports
            // data from the failed try.
            response = new Response();
            transId = String.valueOf(getTransactionId());
            TrafficTracker tracker = new TrafficTracker();
            try {
                checkRequest(request);

                method = request.getMethod();
                boolean doOutput = isRequestDoOutput(request);
                // Upload files only turn a request into multipart when its method is POST or PUT.
                // For GET, the files are ignored.
                boolean isMultiPart = doOutput && request.getUploadFiles().size() > 0;

                // Content-Type is added to this list in place, and the same list is used for the
                // connection properties, the default-header merge and the tracker.
                ArrayList<NameValuePair> headers = request.getHeaders();
                if (doOutput) {
                    if (isMultiPart) {// set content type to multipart form if request body is file.
                        // Any caller Content-Type is dropped because the multipart body needs the
                        // boundary declared in this header.
                        removeHeader(headers, "Content-Type");
                        headers.add(new NameValuePair("Content-Type", "multipart/form-data;boundary=" + BOUNDARY));
                    } else if (findHeader(headers, "Content-Type") == null) {// set default content type.
                        headers.add(new NameValuePair("Content-Type", "application/x-www-form-urlencoded"));
                    }
                }

                url = request.getUrl();

                final String params = request.getParamString();
                // For example, url "path/list?a=1" with params "b=2" becomes "path/list?a=1&b=2",
                // while "path/list" becomes "path/list?b=2".
                if (!TextUtils.isEmpty(params) && !doOutput) {// if request was GET method, pend params to the end of url.
                    if (url.indexOf("?") > -1) {
                        url = new StringBuilder(url).append("&").append(params).toString();
                    } else {
                        url = new StringBuilder(url).append("?").append(params).toString();
                    }
                }

                checkRequest(request);

                // create new http connection according to the specified request.
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestMethod(method);
                conn.setDoInput(true);

                // add the headers to request.
                for (NameValuePair h : headers) {
                    conn.addRequestProperty(h.name, h.value);
                }
                // Added after the request headers so that findHeader can let a caller value for
                // the same name win over the default.
                addDefaultRequestHeaders(conn, headers);

                // Captured before any output or response call because HttpURLConnection refuses to
                // return request properties once connected. The trace log needs them later.
                requestHeaders = conn.getRequestProperties();

                checkRequest(request);

                if (doOutput) {
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    if (isMultiPart) {
                        multipartFakeBody = writeMultiPart(conn, request, headers, tracker);
                    } else if (!TextUtils.isEmpty(params)) {
                        // Writing to the output stream sends the request, so onSendRequest is
                        // reported here, after the body, for a plain form POST or PUT.
                        byte[] data = params.getBytes("utf-8");
                        DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                        outputStream.write(data);
                        outputStream.close();

                        tracker.onSendRequest(conn.getURL().toString(), headers, conn.getRequestMethod());
                        tracker.onSendData(data);
                    }
                }

                // Collects the attempt's state so that trace can log it after the body has been
                // read.
                final TraceParam traceParam = new TraceParam();
                traceParam.mTransactionId = transId;
                traceParam.mConn = conn;
                traceParam.mRequest = request;
                traceParam.mRequestHeaders = requestHeaders;
                traceParam.mResponse = response;
                traceParam.mMultipartFakeBody = multipartFakeBody;

                checkRequest(request);

                // get response.
                response.mStatusCode = conn.getResponseCode();
                response.mHeaders = parseResponseHeaders(conn);

                // For POST and PUT the request was reported while the body was written. A GET, or a
                // POST or PUT without a body, is reported only here, after the response code arrived.
                if (!doOutput || (!isMultiPart && TextUtils.isEmpty(params))) {// need trace if request was GET method
                    tracker.onSendRequest(conn.getURL().toString(), headers, conn.getRequestMethod());
                }

                tracker.onReceiveResponse(conn.getResponseCode(), conn.getResponseMessage(), response.mHeaders);

                checkRequest(request);

                // For status codes 400 and above, HttpURLConnection serves the body through
                // getErrorStream. getInputStream would throw instead.
                if (response.mStatusCode < 400) {
                    in = conn.getInputStream();
                } else {
                    in = conn.getErrorStream();
                }

                // Only 301, 302 and 307 count. The hop is logged, then the loop restarts with the
                // new request while the finally block releases this connection.
                if (isRedirected(response.mStatusCode)) {// if was redirect response, create and execute the redirect request.
                    // Returns null unless the original method was GET and a Location header is
                    // present. The new request carries no headers or params.
                    final Request newReq = createRedirectRequest(conn, request);
                    if (newReq != null) {
                        request = newReq;
                        trace(traceParam);
                        continue;
                    } else {
                        response.mStatusCode = Response.STATUS_UNKNOWN_ERROR;
                    }
                } else if (response.isSuccessful() && !TextUtils.isEmpty(request.getResponseSavePath())) {
                    // if the response specifies the save path.
                    final File localFile = new File(request.getResponseSavePath());
                    // Streams the body to disk with progress callbacks. The file is then reopened
                    // so the trace can report its size.
                    saveResponseToFile(request, conn, in, localFile, tracker);
                    StreamUtil.closeStream(in);
                    in = new FileInputStream(localFile);
                    traceParam.mInputStream = in;
                } else {
                    final InputStream rawIn = in;
                    in = flushInputStream(request, in, tracker);
                    // flushInputStream swallows every Throwable, cancellation included, and
                    // returns null. checkRequest is run again so that a cancel still ends with
                    // null, and only a real read failure becomes an IOException that can be
                    // retried.
                    if (in == null && rawIn != null) {
                        checkRequest(request);
                        throw new IOException("failed to read the response body");
                    }
                    if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {// handle GZIP encoding if exists.
                        in = new GZIPInputStream(in);
                    }
                    in = flushInputStream(request, in, null);// convert to byte array stream.
                    response.mInputStream = in;

                    traceParam.mInputStream = in;
                }

                checkRequest(request);

                if (isMultiPart && request.getResponseListener() != null) {// upload progress
                    // Reports completion with current equal to total once the server has answered
                    // an upload.
                    long total = getUploadFileTotalByte(request);
                    request.getResponseListener().onHttpProgress(true, total, total);
                }

                trace(traceParam);

                // Called only on this path. Failed or cancelled attempts never reach the listener.
                if (request.getResponseListener() != null) {// on complete callback.
                    request.getResponseListener().onHttpComplete(request, response);
                }

                break;
                // the following catch block for retry...
            } catch (RequestCancelException e) {
                // Caught before the general Exception handler, so a cancel always ends the whole
                // call with null and never retries.
                final String traceTag = getTraceTag(transId);
                DLog.e(traceTag, e);
                return null;
            } catch (IOException e) {
                final String traceTag = getTraceTag(transId);
                DLog.e(traceTag, e);
                // When the device is offline, retrying cannot help, so the call gives up after the
                // first IOException.
                if (NetworkUtil.isNetworkAvailable(mContext)) {// test if network is available if IOException occurred.
                    connectCount++;
                    response.mStatusCode = Response.STATUS_CONNECTION_TIMEOUT;
                    continue;
                } else {
                    response.mStatusCode = Response.STATUS_CONNECTION_UNAVAILABLE;
                    return response;// network is not available, return immediately.
                }
            } catch (Exception e) {
                final String traceTag = getTraceTag(transId);
                DLog.e(traceTag, e);
                connectCount++;
                response.mStatusCode = Response.STATUS_UNKNOWN_ERROR;
                continue;
            } finally {
                // Runs for every attempt, including redirect and retry continues, so each attempt
                // closes its tracker and connection before the next one starts.
                if (tracker != null) {
                    tracker.onComplete();
                }
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    StreamUtil.closeStream(in);// release the connection & stream.
                } catch (Exception e) {
                }
            }
        }

        return response;
    }
    /**
     * Check if the specified request was canceled.
     */
    private void checkRequest(Request request) {
        // Cancellation is only seen at these checkpoints. A blocking connect or read already in
        // progress runs until it finishes or times out.
        if (request.isCanceled()) {
            throw new RequestCancelException("request has already been canceled!");
        }
    }

    /**
     * Cancel request operation, since we use {@link RuntimeException} to cancel, It is the unchecked exception...
     */
    private static class RequestCancelException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        private RequestCancelException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Write the request params & files to output stream.<br>
     */
    private String writeMultiPart(HttpURLConnection conn, Request request, ArrayList<NameValuePair> headers, TrafficTracker tracker) throws IOException {
        // Builds the body in order: one part per form param, then one part per file, then the
        // closing delimiter. In parallel it builds a loggable copy where each file's bytes are
        // replaced by a size marker.
        OutputStream out = conn.getOutputStream();
        StringBuilder fakeBody = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        final ArrayList<NameValuePair> params = request.getParams();
        for (NameValuePair nv : params) {
            sb.append("--").append(BOUNDARY).append("\r\n");// boundary
            sb.append("Content-Disposition: form-data; name=\"" + nv.name + "\"\r\n\r\n");
            sb.append(nv.value);
            sb.append("\r\n");
        }
        fakeBody.append(sb.toString());
        byte[] data = sb.toString().getBytes("UTF-8");
        out.write(data);

        // For multipart uploads, the request is reported to the tracker here, once the form params
        // have been written.
        tracker.onSendRequest(conn.getURL().toString(), headers, conn.getRequestMethod());
        tracker.onSendData(data);// trace the params.

        // continue to send upload files.
        final ArrayList<UploadFile> uploadFiles = request.getUploadFiles();
        // Includes the extra 1024 bytes from getUploadFileTotalByte, while currentByte counts only
        // file bytes.
        long totalByte = getUploadFileTotalByte(request);
        long currentByte = 0;
        for (UploadFile file : uploadFiles) {
            if (TextUtils.isEmpty(file.fileName)) {
                // For example, filePath "dir/sub/photo.jpg" gives fileName "photo.jpg". A path
                // with no "/" is used whole.
                file.fileName = file.filePath.substring(file.filePath.lastIndexOf("/") + 1);
            }
            sb.setLength(0);
            sb.append("--").append(BOUNDARY).append("\r\n");// boundary
            sb.append("Content-Disposition: form-data;name=\"" + file.fieldName + "\";filename=\"" + file.fileName + "\"\r\n");
            sb.append("Content-Type: " + file.contentType + "\r\n\r\n");
            fakeBody.append(sb.toString());
            data = sb.toString().getBytes("UTF-8");
            out.write(data);

            tracker.onSendData(data);

            byte[] buf = new byte[4096];
            FileInputStream fis = new FileInputStream(file.filePath);
            try {
                int len = 0;
                long updateTime = 0;
                while ((len = fis.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    currentByte += len;

                    // A copy is needed because buf is reused by the next read.
                    byte[] bytes = new byte[len];// trace the file data content.
                    System.arraycopy(buf, 0, bytes, 0, len);
                    tracker.onSendData(bytes);

                    // Checked after every 4096-byte chunk, so a large upload can be cancelled
                    // partway through.
                    checkRequest(request);

                    // correct the progress at 200 milli-seconds interval.
                    if (totalByte > 0 && (currentByte == totalByte || System.currentTimeMillis() - updateTime > 200) && request.getResponseListener() != null) {
                        request.getResponseListener().onHttpProgress(false, totalByte, currentByte);
                        updateTime = System.currentTimeMillis();
                    }
                }
            } finally {
                StreamUtil.closeStream(fis);
            }
            // The marker uses the file's length on disk, not the number of bytes read.
            fakeBody.append("[file, ").append(new File(file.filePath).length()).append(" bytes]");
            fakeBody.append("\r\n");
            out.write("\r\n".getBytes("UTF-8"));
        }

        // Written without a trailing CRLF.
        String endLine = "-----------------------------7da2137580612--";
        fakeBody.append(endLine);
        data = endLine.getBytes("UTF-8");
        out.write(data);

        tracker.onSendData(data);

        return fakeBody.toString();
    }

    /**
     * A default is skipped when the caller already set the same name with a non-empty value. A
     * caller header with an empty value does not block the default.
     */
    private void addDefaultRequestHeaders(HttpURLConnection conn, ArrayList<NameValuePair> userSpecified) {
        if (mDefaultRequestHeaders != null) {
            synchronized (mDefaultRequestHeaders) {
                for (NameValuePair def : mDefaultRequestHeaders) {
                    if (!TextUtils.isEmpty(def.value) && findHeader(userSpecified, def.name) == null) {
                        conn.addRequestProperty(def.name, def.value);
                    }
                }
            }
        }
    }

    /**
     * Matches names case-sensitively and skips entries whose value is empty.
     */
    private NameValuePair findHeader(ArrayList<NameValuePair> headers, String name) {
        for (NameValuePair pair : headers) {
            if (pair.name.equals(name) && !TextUtils.isEmpty(pair.value)) {
                return pair;
            }
        }
        return null;
    }

    /**
     * Removes only the last matching entry with a non-empty value, so an earlier duplicate can
     * remain.
     */
    private void removeHeader(ArrayList<NameValuePair> headers, String name) {
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).name.equals(name) && !TextUtils.isEmpty(headers.get(i).value)) {
                headers.remove(i);
                break;
            }
        }
    }

    /**
     * For example, files of 3000 and 5000 bytes give 9024. With no files, or only empty files, the
     * result stays 0, so no upload progress is reported.
     */
    private long getUploadFileTotalByte(Request request) {
        long total = 0;
        for (UploadFile uf : request.getUploadFiles()) {
            final File file = new File(uf.filePath);
            total += file.length();
        }
        if (total > 0) {
            total += 1024;// add 1k for other request body content.
        }
        return total;
    }

    /**
     * Only POST and PUT send a body. Every other method gets its params in the URL.
     */
    private boolean isRequestDoOutput(Request req) {
        return "POST".equals(req.getMethod()) || "PUT".equals(req.getMethod());
    }

    private boolean isRedirected(int statusCode) {
        return statusCode == 301 || statusCode == 302 || statusCode == 307;
    }

    private Request createRedirectRequest(HttpURLConnection conn, Request originalReq) {
        if ("GET".equals(originalReq.getMethod())) {
            String location = conn.getHeaderField("Location");
            if (location != null) {
                final Request request = new Request();
                request.setMethod("GET");
                request.setUrl(location);
                request.setPriority(originalReq.getPriority());
                // The save path and listener carry over so the final hop still writes the file and
                // notifies the caller.
                request.setResponseSavePath(originalReq.getResponseSavePath());
                request.setResponseListener(originalReq.getResponseListener());
                return request;
            }
        }
        return null;
    }

    private void saveResponseToFile(Request request, HttpURLConnection conn, InputStream in, File file, TrafficTracker tracker) throws IOException {
        FileOutputStream fos = null;
        try {
            long totalByte = 0;
            long currentByte = 0;
            // Parsed with Integer.parseInt, so a value above the int range throws
            // NumberFormatException, which executeRequest retries as an unknown error. A missing
            // header leaves totalByte at 0 and no progress is reported.
            final String contentLenth = conn.getHeaderField("Content-Length");
            if (contentLenth != null) {
                totalByte = Integer.parseInt(contentLenth);
            }

            try {
                fos = new FileOutputStream(file);
            } catch (IOException e) {
                // A file that failed to open is removed so that no empty file is left at the save
                // path.
                file.delete();
                throw e;// exception occurred when create new file, throw it.
            }

            try {
                byte[] buf = new byte[4096];
                int len = 0;
                long updateTime = 0;
                while ((len = in.read(buf)) > -1) {
                    // A cancel exception is unchecked, so it passes by the IOException handler
                    // below and the partly written file is not deleted.
                    checkRequest(request);

                    fos.write(buf, 0, len);
                    currentByte += len;

                    byte[] bytes = new byte[len];// trace the response data content.
                    System.arraycopy(buf, 0, bytes, 0, len);
                    tracker.onReceiveData(bytes);

                    // correct the progress at 200 milli-seconds interval.
                    if (totalByte > 0 && (currentByte == totalByte || System.currentTimeMillis() - updateTime > 200) && request.getResponseListener() != null) {
                        request.getResponseListener().onHttpProgress(false, totalByte, currentByte);
                        updateTime = System.currentTimeMillis();
                    }
                }
                fos.flush();
            } catch (IOException e) {
                // Only IO errors delete the file. The error is then rethrown so that
                // executeRequest can retry.
                file.delete();// drop the incomplete file.
                throw e;
            }
        } finally {
            StreamUtil.closeStream(fos);
        }
    }

    /**
     * Reads the whole stream into memory. It returns null when anything goes wrong, including a
     * null input stream or a cancel, and never throws.
     */
    private ByteArrayInputStream flushInputStream(Request request, InputStream in, TrafficTracker tracker) {
        ByteArrayInputStream stream = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                checkRequest(request);

                baos.write(buffer, 0, len);

                if (tracker != null) {
                    byte[] bytes = new byte[len];// trace the response data content.
                    System.arraycopy(buffer, 0, bytes, 0, len);
                    tracker.onReceiveData(bytes);
                }
            }
            stream = new ByteArrayInputStream(baos.toByteArray());
        } catch (Throwable t) {
            DLog.e("RequestRunner", t);
        }
        return stream;
    }

    private ArrayList<NameValuePair> parseResponseHeaders(HttpURLConnection conn) {

        final ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        // HttpURLConnection stores the status line under a null key, which is turned into an empty
        // name here.
        final Map<String, List<String>> headMap = conn.getHeaderFields();
        if (headMap != null) {
            for (Map.Entry<String, List<String>> entry : headMap.entrySet()) {
                String name = entry.getKey();
                if (name == null) {
                    name = "";
                }

                for (String value : entry.getValue()) {
                    NameValuePair h = new NameValuePair(name, value);
                    headers.add(h);
                }
            }
        }
        return headers;
    }

    /**
     * Does nothing unless DLog.loggable is set, so the formatting cost is paid only when logging
     * is on.
     */
    private void trace(TraceParam traceParam) {

        if (!DLog.loggable) {
            return;
        }

        final String tag = getTraceTag(traceParam.mTransactionId);

        final StringBuilder log = new StringBuilder();
        try {
            // trace request.
            log.append(traceParam.mRequest.getMethod()).append(" ").append(traceParam.mConn.getURL().toString()).append("\n");
            // The decoded form is added only for URLs with a query string, because those are the
            // ones that carry percent-encoded params.
            if (traceParam.mConn.getURL().toString().indexOf("?") > -1) {// show decoded URL.
                log.append(traceParam.mRequest.getMethod()).append(" (formatted)").append(URLDecoder.decode(traceParam.mConn.getURL().toString(), "UTF-8")).append("\n");
            }
            if (traceParam.mRequest.getHeaders() != null) {
                // The guard checks the request's own header list, but the lines printed come from
                // the properties captured from the connection, so defaults appear too.
                for (Map.Entry<String, List<String>> entry : traceParam.mRequestHeaders.entrySet()) {
                    String name = entry.getKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    for (String value : entry.getValue()) {
                        log.append(name).append(": ").append(value).append("\n");
                    }
                }
            }
            // user want to trace the request body content...
            if (traceParam.mRequest.getUploadFiles().size() > 0) {
                log.append(" \n");// header body separator
                log.append(traceParam.mMultipartFakeBody).append("\n");
            } else if (isRequestDoOutput(traceParam.mRequest)) {
                log.append(" \n");// header body separator
                log.append(traceParam.mRequest.getParamString()).append("\n");
                // URLDecoder can throw on a malformed escape. The catch below then logs the
                // exception instead of the trace.
                log.append("post body(formatted): ").append(URLDecoder.decode(traceParam.mRequest.getParamString(), "UTF-8")).append("\n");
            }
            log.append("==================================\n");// separate next request log

            // trace response.
            log.append("HTTP/1.1 ").append(traceParam.mConn.getResponseCode()).append(" ").append(traceParam.mConn.getResponseMessage()).append("\n");
            Map<String, List<String>> headerFields = traceParam.mConn.getHeaderFields();
            if (headerFields != null) {
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    String name = entry.getKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    for (String value : entry.getValue()) {
                        log.append(name).append(": ").append(value).append("\n");
                    }
                }
            }
            log.append(" \n");// header body separator
            if (traceParam.mInputStream != null) {
                if (traceParam.mInputStream.markSupported()) {
                    // The read consumes the buffered body, and reset rewinds it to the start.
                    // Because the Response holds the same stream, the caller still sees the full
                    // body.
                    final String respString = StreamUtil.readStringFromInputStream(traceParam.mInputStream);
                    traceParam.mInputStream.reset();
                    if (!TextUtils.isEmpty(respString)) {
                        log.append("response body(formatted): ").append(StringUtil.ascii2Native(respString)).append("\n");
                    }
                } else {
                    // A file saved to disk is reopened as a FileInputStream, which does not
                    // support mark, so only its size is logged.
                    log.append("response body: [").append(traceParam.mInputStream.available()).append(" bytes]").append("\n");
                }
            }
            log.append("---------------------------------------------------------------------------------------").append("\n");// add separator line.

            // show different tag level according to status code.
            if (traceParam.mRequest.getResponseSavePath() != null) {
                DLog.d(tag, log.toString());
            } else if (traceParam.mResponse.isSuccessful()) {
                DLog.i(tag, log.toString());
            } else if (isRedirected(traceParam.mResponse.mStatusCode)) {
                DLog.w(tag, log.toString());
            } else {
                DLog.e(tag, log.toString());
            }
        } catch (Exception e) {
            DLog.e(tag, e);
        }
    }

    /**
     * For example, transaction 12 logs under "RequestRunner-#12".
     */
    private String getTraceTag(String transactionId) {
        return "RequestRunner-#" + transactionId;
    }

    /**
     * Per-attempt values passed from executeRequest to trace.
     */
    private static class TraceParam {

        private String mTransactionId;
        private Request mRequest;
        private String mMultipartFakeBody;
        private HttpURLConnection mConn;
        private Map<String, List<String>> mRequestHeaders;
        private InputStream mInputStream;
        private Response mResponse;
    }

    /**
     * Synchronized because urgent threads and pool workers take ids at the same time. Each call
     * returns the current value and then advances it.
     */
    private static synchronized int getTransactionId() {
        return transactionId++;
    }
}
