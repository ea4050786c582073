/*
 * A Database row that TrafficStats reads, adds one chunk's byte counts to, and writes back. Every
 * field here is numeric, so each becomes an INTEGER column.
 */
package com.ralreren.commonlib.trafficstats;

import com.ralreren.commonlib.sqlite.DBColumn;
import com.ralreren.commonlib.sqlite.DBTable;
import com.ralreren.commonlib.sqlite.ORMModel;

/**
 * Traffic of all requests, one row per day and network type.
 */
@DBTable(name = GlobalUsage.TABLE_NAME)
public class GlobalUsage extends ORMModel {

    public static final String TABLE_NAME = "GlobalUsage";

    /**
     * The column names come from UriUsage, so the same date and network-type filters work on both
     * tables.
     */
    @DBColumn(name = UriUsage.COL_DATE)
    public long date;

    @DBColumn(name = UriUsage.COL_SEND_BYTES)
    public long sendBytes;

    @DBColumn(name = UriUsage.COL_RECEIVE_BYTES)
    public long receiveBytes;

    @DBColumn(name = UriUsage.COL_TOTAL_BYTES)
    public long totalBytes;

    @DBColumn(name = UriUsage.COL_NETWORK_TYPE)
    public int networkType;

    @DBColumn(name = UriUsage.COL_REQUEST_COUNT)
    public int requestCount;
}
