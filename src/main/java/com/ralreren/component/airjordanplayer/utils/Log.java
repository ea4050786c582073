package com.ralreren.component.airjordanplayer.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Log utilities.
 */
public final class Log {

    private static final String TAG = "utils/PlayerLog";
    static private boolean isEnableLog = true;

    static private boolean isWriteToFile = true;

    /**
     * Set by setLogFilePath, or by enableLog(true) when external storage is mounted and no path
     * has been set yet.
     */
    static private String logFilePath = "";

    /**
     * 2 * 1024 * 1024 = 2097152 bytes. Once the file reaches this size, the next write truncates
     * it instead of appending.
     */
    private static final int MAX_LOGFILE_SIZE = 2 * 1024 * 1024;  //2M

    private static final String LOG_FILE_NAME = "player_log.log";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

    public static void setLogFilePath(String filePah) {
        logFilePath = filePah;
    }

    public static String getLogFileFullPath() {
        return logFilePath + "/" + LOG_FILE_NAME;
    }

    /**
     * Disabling only turns logging off. Enabling also picks the external storage root as the log
     * directory, but only if no path was set before.
     */
    public static void enableLog(boolean bIsEnable){
        isEnableLog = bIsEnable;
        if (!isEnableLog) return;
        boolean existSdCard = android.os.Environment.getExternalStorageState().
                equals(android.os.Environment.MEDIA_MOUNTED);
        //如果设置了sdcard自定义路径，就不再设置。
        if (logFilePath.isEmpty() && existSdCard) {
            logFilePath = Environment.getExternalStorageDirectory().getPath();
        }
    }

    private static final int bufferLinesSize = 50;

    /**
     * Keeps the latest lines that were written to the file. The oldest line is dropped only once
     * more than 50 are held, so the list peaks at 51.
     */
    public static List<String > queueLines = new ArrayList<>();

    /**
     * 日志级别: I
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        // Each level returns android.util.Log's result, or 0 when logging is disabled.
        if (isEnableLog) {
            saveToFile(tag, 'I', msg);
            return android.util.Log.i(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 日志级别: E
     * Send an ERROR log message..
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        if (isEnableLog) {
            saveToFile(tag, 'E', msg);
            return android.util.Log.e(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * The exception message, if any, is appended after "; ". With logging disabled, the stack
     * trace still goes to stderr.
     */
    public static int e(String tag, String msg, Exception e) {
        if (isEnableLog) {
            StringBuilder builder = new StringBuilder(msg);
            if (e != null && e.getMessage() != null) {
                builder.append("; ").append(e.getMessage());
            }
            saveToFile(tag, 'E', builder.toString());
            return android.util.Log.e(tag, builder.toString());
        } else {
            if (e != null) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * 日志级别: D
     * Send a DEBUG log message..
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        if (isEnableLog) {
            saveToFile(tag, 'D', msg);
            return android.util.Log.d(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 日志级别: V
     * Send a VERBOSE log message..
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        if (isEnableLog) {
            saveToFile(tag, 'V', msg);
            return android.util.Log.v(tag, msg);
        } else {
            return 0;
        }
    }

    /**
     * 日志级别: W
     * Send a WARN log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        if (isEnableLog) {
            saveToFile(tag, 'W', msg);
            return android.util.Log.w(tag, msg);
        } else {
            return 0;
        }
    }

    private static void saveToFile(String tag, char level, String msg) {
        boolean isAppend = false;
        // Debug and verbose messages go only to logcat. I, W and E also reach the file.
        if(isWriteToFile && (level != 'D' && level != 'V')) {
            String fullLogFilePath = logFilePath + "/" + LOG_FILE_NAME;
            File file = new File(fullLogFilePath);
            // A missing file reports length 0, so it is opened in append mode and created. The
            // size check runs before writing, so the last entry can carry the file past the limit.
            if (file.length() < MAX_LOGFILE_SIZE) {
                isAppend = true;
            }
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(file, isAppend);
                StringBuilder builder = new StringBuilder();
                // Entry layout is "\ntag,\tlevel,\ttime,\tmsg", for example
                // "\nPlayer,\tE,\t<time>,\tload failed".
                builder.append("\n");
                builder.append(tag).append(",\t");
                builder.append(level).append(",\t");
                builder.append(DATE_FORMAT.format(new Date())).append(",\t");
                builder.append(msg);

                out.write(builder.toString().getBytes("UTF-8"));
                out.close();

                // The buffer is updated only after the file write succeeded.
                if (queueLines.size() > bufferLinesSize){
                    queueLines.remove(0);
                }
                queueLines.add(builder.toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
                android.util.Log.e(TAG, "\n\n!!! saveToFile()写文件失败,不再写日志到文件。fullLogFilePath ="
                        + fullLogFilePath + ", " + e.getMessage());
                // Any failure turns file logging off for the rest of the process; nothing in this
                // class sets it back to true.
                isWriteToFile = false;
            }
            finally {
                if(null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        android.util.Log.e(TAG, "saveToFile(),out.close()," + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads from the start of the log file, ending each line with \r\n. A missing or unreadable
     * file yields whatever was read before the error, possibly an empty string.
     */
    public static String readFileByLines(int limit) {
        String fileName = Log.getLogFileFullPath();
        StringBuilder builder = new StringBuilder();

        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 0;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                builder.append(tempString).append("\r\n");
                if(line > limit) {
                    break;
                }
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return builder.toString();
    }
}
