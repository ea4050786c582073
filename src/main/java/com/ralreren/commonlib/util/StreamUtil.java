/*
 * Stream helpers for copying in 4 KB chunks, reading a whole stream as text, and closing without
 * exceptions. Only closeStream closes anything; the others leave their streams open.
 */
package com.ralreren.commonlib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    /** Closes quietly; null is allowed. */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Flushes once at the end so buffered output reaches its target before the method returns.
        out.flush();
    }

    /** Reads to the end as UTF-8. */
    public static String readStringFromInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        // The whole stream is held in memory before it is decoded.
        return out.toString("UTF-8");
    }
}
