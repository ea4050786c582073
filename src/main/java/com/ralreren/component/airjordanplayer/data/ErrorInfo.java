/*
 * Carries one player error: a domain naming the failing component, what and extra codes, a message
 * and a detail text. The constructor appends the device's current IPv4 address and OS release to
 * the detail, while setDetail stores text as given. getLogFile returns the Log utility's file
 * path, so a report can point to it.
 */
package com.ralreren.component.airjordanplayer.data;

import android.os.Build;

import com.ralreren.component.airjordanplayer.utils.Log;
import com.ralreren.component.airjordanplayer.utils.NetworkUtil;

/**
 * The error information class of player.
 */
public class ErrorInfo {

    /**
     * Player-level what codes run from 1 to 7; the CDE disconnect code below is negative, so it
     * cannot collide with them.
     */
    public static final int ERR_NO_SOURCE_URL = 0x01;
    public static final int ERR_LOAD_FAILED = 0x02;
    public static final int ERR_STREAM_QUALITYTYPE_NOT_SURRPORT = 0x03;
    public static final int ERR_ILLEGAL_STATE = 0x04;
    public static final int ERR_INVALID_URL = 0x05;
    public static final int ERR_MEDIA_ALREADY_PLAYING = 0x06;
    public static final int ERR_LIVE_COMPLETE_AUOTO_REPLAY = 0x07;

    public static final int ERR_CDE_SERVICE_DISCONNECTED = -1;

    private Domain domain;

    private int what;

    private int extra;

    private String message;

    private String detail;

    public static enum Domain {
        CDE,
        NetInterface,
        CorePlayer
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public String getLogFile() {
        return Log.getLogFileFullPath();
    }


    /**
     * Construct an error information object.
     * @param domain Domain
     * @param what The error what code
     * @param extra The error extra code
     * @param message The error message
     * @param detail The error detail
     */
    public ErrorInfo(Domain domain, int what, int extra, String message, String detail) {
        this.domain = domain;
        this.what = what;
        this.extra = extra;
        this.message = message;
        this.detail = detail;
        // Runs after the fields are set and replaces detail with the enriched text; detail must be
        // non-null, because StringBuilder rejects a null string.
        detailAddBasicInfo(detail);
    }

    private void detailAddBasicInfo(String strDeatail) {
        StringBuilder builder = new StringBuilder(strDeatail);
        builder.append("\r\n ip=").append(NetworkUtil.captureCurrentIPAddress());
        builder.append("\r\n systemVersion=").append(Build.VERSION.RELEASE);
        detail = builder.toString();
    }
}
