/*
 * ORM model for one row of the UriUsage table. Each public field maps through @DBColumn to the
 * column named by the matching COL_ constant, and queries can use the same constants.
 */
package com.ralreren.commonlib.trafficstats;

import com.ralreren.commonlib.sqlite.DBColumn;
import com.ralreren.commonlib.sqlite.DBTable;
import com.ralreren.commonlib.sqlite.ORMModel;
import com.ralreren.commonlib.util.TimeUtil;

/**
 * uri流量使用model
 */
@DBTable(name = UriUsage.TABLE_NAME)
public class UriUsage extends ORMModel {

    public static final String TABLE_NAME = "UriUsage";

    public static final String COL_URI = "uri";
    public static final String COL_DATE = "date";
    public static final String COL_SEND_BYTES = "sendBytes";
    public static final String COL_RECEIVE_BYTES = "receiveBytes";
    public static final String COL_TOTAL_BYTES = "totalBytes";
    public static final String COL_NETWORK_TYPE = "networkType";
    public static final String COL_REQUEST_COUNT = "requestCount";

    @DBColumn(name = COL_URI)
    public String uri;

    /**
     * toString formats this value with the yyyy-MM-dd pattern, so only the day is shown.
     */
    @DBColumn(name = COL_DATE)
    public long date;

    @DBColumn(name = COL_SEND_BYTES)
    public long sendBytes;

    @DBColumn(name = COL_RECEIVE_BYTES)
    public long receiveBytes;

    @DBColumn(name = COL_TOTAL_BYTES)
    public long totalBytes;

    /**
     * Stored as a column but not printed by toString.
     */
    @DBColumn(name = COL_NETWORK_TYPE)
    public int networkType;

    @DBColumn(name = COL_REQUEST_COUNT)
    public int requestCount;

    @Override
    public String toString() {
        return "uri: " + uri + ", date: " + TimeUtil.formatTime(date, "yyyy-MM-dd") + ", sendBytes: " + sendBytes + ", receiveBytes: " + receiveBytes + ", totalBytes: " + totalBytes + ", requestCount: " + requestCount;
    }
}
