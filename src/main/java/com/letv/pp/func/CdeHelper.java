/*
 * Keeps one running engine in a static field. start creates it once, starting the native engine on
 * the given port and the upgrade timer. stop ends both and clears the field, and a later start
 * builds a new one. The remaining methods forward to CdeEngine: they turn source URLs into local
 * play URLs, send pause, resume or stop for a play URL, and read per-key state values.
 */
package com.letv.pp.func;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.pp.listener.OnServiceConnectionListener;
import com.letv.pp.task.UpgradeTask;

import java.util.HashMap;

/**
 * The Java side of the CDE engine: starts it on a local port, keeps its library up to date
 * through UpgradeTask, and turns the URLs to play into the engine's URLs.
 */
public class CdeHelper {
    private static final String TAG = "cdeapi";
    /**
     * Set only in start and cleared only in stop. Both hold a lock while they change it.
     */
    private static CdeHelper sInstance;

    private final long mPort;
    /**
     * Fixed at creation from CdeEngine.start's result. A failed start stays not ready until stop
     * and a new start.
     */
    private final boolean mReady;

    private CdeHelper(long port, boolean ready) {
        mPort = port;
        mReady = ready;
    }

    /**
     * @return the running helper, or null before start() and after stop()
     */
    public static CdeHelper getInstance() {
        return sInstance;
    }

    /**
     * Starts the engine once with params "app_id" and "port" (runs on the main thread, as
     * UpgradeTask needs), then tells the listener whether it is ready.
     */
    public static synchronized CdeHelper start(Context context, HashMap<String, String> params,
                                               OnServiceConnectionListener listener) {
        // A repeated start keeps the first port and engine and ignores the new params. It only
        // reports readiness to the listener again.
        if (sInstance == null) {
            // A missing or non-numeric "port" throws NumberFormatException before anything is
            // started.
            long port = Long.parseLong(params.get("port"));
            sInstance = new CdeHelper(port, CdeEngine.start(port, params.get("app_id")));
            LogTool.i(TAG, "[CdeHelper.start] port " + port + ", ready " + sInstance.mReady);
            UpgradeTask upgradeTask = UpgradeTask.getInstance();
            upgradeTask.init(context, context.getSharedPreferences("cde", Context.MODE_PRIVATE), params);
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Gives 0 with no active network, 2 on Wi-Fi and 1 on any other connection.
            upgradeTask.setChangeParams(network == null ? 0
                    : network.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1);
            upgradeTask.startTimerTask();
        }
        if (listener != null) {
            if (sInstance.mReady) {
                listener.onServiceConnected();
            } else {
                listener.onServiceDisconnected();
            }
        }
        return sInstance;
    }

    public synchronized void stop() {
        UpgradeTask.getInstance().stopTimerTask();
        CdeEngine.stop();
        sInstance = null;
        LogTool.i(TAG, "[CdeHelper.stop]");
    }

    public long getServicePort() {
        return mPort;
    }

    public boolean isReady() {
        // False for a helper whose stop() has run, even though its own mReady is unchanged.
        return mReady && sInstance == this;
    }

    public String getServiceVersion() {
        return CdeEngine.version();
    }

    public String getLinkshellUrl(String url) {
        return CdeEngine.linkshellUrl(url);
    }

    public String getCacheUrlWithData(String url, String name, String extraInfo, String p2pInfo) {
        return CdeEngine.playUrl(url, name, extraInfo, p2pInfo);
    }

    public void pausePlay(String playUrl) {
        CdeEngine.control(playUrl, "pause");
    }

    public void resumePlay(String playUrl) {
        CdeEngine.control(playUrl, "resume");
    }

    public void stopPlay(String playUrl) {
        CdeEngine.control(playUrl, "stop");
    }

    public long getStateTotalDuration(String key) {
        return CdeEngine.state(key, "totalDuration");
    }

    public long getStateDownloadedDuration(String key) {
        return CdeEngine.state(key, "downloadedDuration");
    }

    public double getStateDownloadedPercent(String key) {
        return CdeEngine.state(key, "downloadedPercent");
    }

    public long getStateUrgentReceiveSpeed(String key) {
        return CdeEngine.state(key, "urgentReceiveSpeed");
    }

    public long getStateLastReceiveSpeed(String key) {
        return CdeEngine.state(key, "lastReceiveSpeed");
    }
}
