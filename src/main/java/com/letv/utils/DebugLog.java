/*
 * Joins any number of message parts into one debug line per call under the caller's tag. Once
 * setIsDebug(false) is called, every later call returns without writing anything, because the
 * switch is static state shared by the whole process.
 */
package com.letv.utils;

import android.util.Log;

/**
 * Debug log of the push library: writes to android.util.Log while debugging is on. A Throwable
 * among the parts is written with its stack trace; the parts are joined by spaces.
 */
public class DebugLog {

	private static boolean isDebug = true;

	public static void setIsDebug(boolean debug) {
		isDebug = debug;
	}

	public static void log(String tag, Object... msgs) {
		if (!isDebug) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object msg : msgs) {
			// The space goes only between parts, so log("T", "a", 5) writes "a 5" with no leading
			// or trailing space.
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
		}
		Log.d(tag, sb.toString());
	}
}
