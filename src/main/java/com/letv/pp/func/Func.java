/*
 * Static helpers for the CDE upgrade: partner flags and versions, a per-install id, plain GETs
 * with 15-second timeouts, md5, gzip, file writes and MAC addresses. Failures are logged through
 * LogTool or swallowed. They come back as null, "" or false rather than as exceptions, so callers
 * must check the value returned.
 */
package com.letv.pp.func;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Helpers of the CDE library upgrade (UpgradeTask): versions, HTTP, md5, gzip and files.
 */
public class Func {
    private static final String TAG = "cdeapi";

    /** The partner builds are chosen by the params "cibn" or "vmoters" set to "1". */
    public static boolean isCibnEnabled(HashMap<String, String> params) {
        // A missing key or any value but "1" gives false.
        return "1".equals(params.get("cibn"));
    }

    public static boolean isVmotersEnabled(HashMap<String, String> params) {
        return "1".equals(params.get("vmoters"));
    }

    /**
     * @return the version of the last installed upgrade, else the engine's own
     */
    public static String getSoVersionName(SharedPreferences sp, Context context) {
        // Falls back to the engine's own version when no upgrade has been recorded under
        // "soVersion".
        return sp.getString("soVersion", CdeEngine.version());
    }

    /**
     * "1.2.30" gives 1002030: three digits a part, so versions compare as numbers; 0 if unreadable.
     */
    public static long getVersionNum(String version) {
        long number = 0;
        try {
            for (String part : version.split("\\.")) {
                number = number * 1000 + Long.parseLong(part.trim());
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return number;
    }

    /** A device id made once and kept in the preferences. */
    public static String getUuidString(SharedPreferences sp) {
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            // 32 hex characters after the dashes are removed. commit writes synchronously, so the
            // id survives an immediate process kill.
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static HttpURLConnection getHttpURLConnection(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            return connection;
        } catch (Exception e) {
            // A malformed URL or failed open gives null. Callers such as doHttpGet check for it.
            LogTool.e(TAG, "[Func.getHttpURLConnection] " + e);
            return null;
        }
    }

    /**
     * @return the body of a 200 answer, else null
     */
    public static String doHttpGet(String url) {
        HttpURLConnection connection = getHttpURLConnection(url);
        if (connection == null) {
            return null;
        }
        try {
            // Redirect and error statuses are treated like a failed request: null, without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            LogTool.e(TAG, "[Func.doHttpGet] " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is never left
            // open.
            connection.disconnect();
        }
    }

    /** A GET whose answer is not looked at. */
    public static void dataReport(String url) {
        doHttpGet(url);
    }

    /**
     * @return the lower-case hex md5, or null for no data
     */
    public static String getFileMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            // The digest is 16 bytes, and %02x writes each as two hex digits. A negative byte such
            // as -1 is written as "ff", so the result is always 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the unpacked data, or null when it isn't gzip
     */
    public static byte[] decompressGz(byte[] data) {
        try {
            // Null data or bytes without the gzip header throw here and give null.
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        } catch (Exception e) {
            LogTool.e(TAG, "[Func.decompressGz] " + e);
            return null;
        }
    }

    public static boolean saveFileToLocal(String path, byte[] data) {
        // Replaces any existing file at the path. try-with-resources closes the stream even when
        // the write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            LogTool.e(TAG, "[Func.saveFileToLocal] " + e);
            return false;
        }
    }

    /** The MAC of the wired interface, "" if there is none. */
    public static String getLocalMacAddress() {
        try {
            // Only the interface named "eth0" is read. A device without it gives "".
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            byte[] mac = eth == null ? null : eth.getHardwareAddress();
            return mac == null ? "" : formatMac(mac);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMacAddress(Context context) {
        // Goes through the application context, so an Activity passed in is not held by the system
        // service.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    private static String formatMac(byte[] mac) {
        StringBuilder text = new StringBuilder();
        for (byte b : mac) {
            // Lower-case and colon-separated, for example "00:1a:2b:3c:4d:5e".
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        // Closes the stream it was given, so callers must not reuse it afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
