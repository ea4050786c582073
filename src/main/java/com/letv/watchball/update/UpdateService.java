/*
 * Downloads one package per request on a background thread. onStartCommand checks the request and
 * starts the thread. The thread streams the HTTP body into a temporary file, renames it to
 * update.apk at getApkFile's path, and stops the service when it ends, whether or not the download
 * worked.
 */
package com.letv.watchball.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.letv.watchball.R;
import com.ralreren.commonlib.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package named by the "url" extra into the app's own storage, one download at a
 * time, and stops when nothing is left to do.
 */
public class UpdateService extends Service {

    public static final String EXTRA_URL = "url";
    public static final String APK_FILE_NAME = "update.apk";

    /**
     * Either the running download thread or the last finished one; isAlive tells the two apart.
     */
    private Thread mDownload;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent, or a request without a URL, does nothing.
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        // A second tap while a download runs starts no second one.
        if (url == null || (mDownload != null && mDownload.isAlive())) {
            return START_NOT_STICKY;
        }
        Toast.makeText(this, R.string.update_started, Toast.LENGTH_SHORT).show();
        mDownload = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, getApkFile());
                } catch (Exception e) {
                    // Any failure removes update.apk, including one left behind by an earlier
                    // download.
                    getApkFile().delete();
                }
                // Runs after success and after failure, so the service never lingers once the
                // thread ends.
                stopSelf();
            }
        });
        mDownload.start();
        return START_NOT_STICKY;
    }

    /**
     * Where the package goes: the app's external files folder, or its internal one when there is
     * no external storage.
     */
    public File getApkFile() {
        File dir = getExternalFilesDir(null);
        return new File(dir != null ? dir : getFilesDir(), APK_FILE_NAME);
    }

    static void download(String url, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, e.g. 404 or a 302 redirect, fails the download before any
            // file is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            // Bytes go to update.apk.part first and reach the final name only through the rename,
            // so update.apk never holds a partial download.
            File part = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                StreamUtil.copyStream(in, out);
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                throw new Exception("cannot write " + target);
            }
        } finally {
            // The connection is released after success and after every error.
            connection.disconnect();
        }
    }
}
