/*
 * Exposes the CDE helper to other components through a bound Android service. onBind hands back
 * one binder created with the service, so every client shares it. Each binder method reads
 * CdeHelper.getInstance() and forwards the call, or returns a fixed fallback value when no
 * instance exists. The service itself only logs lifecycle events and asks to be restarted after
 * being killed; it never creates or starts the helper.
 */
package com.letv.pp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.pp.func.CdeHelper;
import com.letv.pp.func.LogTool;

public class CloudService extends Service
{
    private static final String TAG = "cdeapi";
    public static final String ACTION = "com.letv.pp.service.IP2PBinder";
    /**
     * Created once per service instance and returned by every onBind call, so all bound clients
     * talk to the same stub.
     */
    private final IP2PBinder.Stub mP2PBinder = new P2PBinder();

    @Override
    public void onCreate()
    {
        LogTool.i(TAG, "[CloudService.onCreate]");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int flag)
    {
        LogTool.d(TAG, "[CloudService.onStart]");
        super.onStart(intent, Service.START_STICKY);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogTool.d(TAG, "[CloudService.onStartCommand]");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not inspected, so every start request behaves the same.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        LogTool.d(TAG, "[CloudService.onBind]");
        return mP2PBinder;
    }

    @Override
    public void onRebind(Intent intent)
    {
        LogTool.d(TAG, "[CloudService.onRebind]");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        LogTool.d(TAG, "[CloudService.onUnbind]");
        // Returns the base class result; Android calls onRebind for later binds only when this
        // value is true.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy()
    {
        LogTool.i(TAG, "[CloudService.onDestroy]");
        super.onDestroy();
    }

    /**
     * Every method checks the helper singleton before delegating, so a call made before the helper
     * exists gets a fallback value instead of a NullPointerException.
     */
    private class P2PBinder extends IP2PBinder.Stub
    {
        @Override
        public long getServicePort() throws RemoteException
        {
            // Without a helper the port is 0, which callers can treat as no service available.
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getServicePort() :0;
        }

        @Override
        public boolean isOpen() throws RemoteException
        {
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().isReady() :false;
        }

        @Override
        public String getServiceVersion() throws RemoteException
        {
            // Null without a helper, so clients must cope with a null version string.
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getServiceVersion() :null;
        }
        
        @Override
        public String getLinkshellUrl(String url) throws RemoteException
        {
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getLinkshellUrl(url) :null;
        }
        
        @Override
        public String getCacheUrlWithData(String url, String name,
                String extraInfo, String p2pInfo) throws RemoteException
        {
            // All four arguments pass through unchanged; null comes back when there is no helper.
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getCacheUrlWithData(url, name, extraInfo, p2pInfo) :null;
        }
        
        @Override
        public long getStateTotalDuration(String key) throws RemoteException
        {
            // This and the other state queries return -4 when no helper exists, keyed by the same
            // caller-supplied key.
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getStateTotalDuration(key) :-4;
        }

        @Override
        public long getStateDownloadedDuration(String key) throws RemoteException
        {
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getStateDownloadedDuration(key) :-4;
        }
        
        @Override
        public double getStateDownloadedPercent(String key) throws RemoteException
        {
            // The int fallback -4 is widened here, so callers receive -4.0.
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getStateDownloadedPercent(key) :-4;
        }
        
        @Override
        public long getStateUrgentReceiveSpeed(String key) throws RemoteException
        {
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getStateUrgentReceiveSpeed(key) :-4;
        }
        
        @Override
        public long getStateLastReceiveSpeed(String key) throws RemoteException
        {
            return (CdeHelper.getInstance() != null) ?CdeHelper.getInstance().getStateLastReceiveSpeed(key) :-4;
        }
    }
}
