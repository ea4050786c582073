package com.letv.android.lcm;

/**
 * The client library's log, the same switch and output as the push service's
 * com.letv.utils.DebugLog.
 */
public class DebugLog extends com.letv.utils.DebugLog
{
}
