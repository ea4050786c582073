/*
 * Turns the asynchronous, callback-based push service into blocking calls for the app. Each public
 * operation first checks that it is off the main thread and stores its inputs in fields. It then
 * starts a ServRunnable that binds to the service and waits on itself, and the caller joins that
 * thread. Once binding succeeds, PushConnection invokes the matching ILetvPushService method.
 * Later, ServCallbackImpl writes code and deviceToken into the shared fields and notifies the
 * runnable, which ends the thread so the caller can read the result. Synchronizing on the manager
 * keeps only one operation's runnable in the shared field at a time.
 */
package com.letv.android.lcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class LetvPushManager
{

    /**
     * Last token delivered by onRegistCallback or onGetDeviceToken. register and getDeviceToken
     * return it once the worker thread has ended.
     */
    private String deviceToken;

    /**
     * Last result code from a callback, or CONNECTION_FAIL set locally after a RemoteException. It
     * keeps its value between operations until one of those replaces it.
     */
    private String code;

    /**
     * Sender id for the single-business unregister, set by unRegister(String) before binding.
     */
    private String sendId;

    private String appId;

    /**
     * Collects every sender id ever passed to register, duplicates included, and the whole list is
     * sent on each registration.
     */
    private List<String> sendIdList;

    private static final String TAG = "LetvPushManager";


    /** 服务端action */
    private static final String SERVICE_ACTION = "com.letv.android.cloud.pushservice";
    public static final String LETV_PUSH_SERVICE_ACTION =
        "com.letv.android.cloud.pushservice";
    public static final String ERROR_MAIN_THREAD = "error_main_thread";
    public static final String ERROR_SERVICE_NOT_AVAILABLE =
        "error_service_not_available";

    private static final String REGISTER = "register";
    private static final String UN_REGISTER_BUSINESS = "un_register_business";
    private static final String UN_REGISTER_ALL = "un_register_all";
    private static final String GET_DEVICE_TOKEN = "get_device_token";

    private static LetvPushManager letvPushManager;

    private Context context;

    /**
     * One callback object shared by all operations. Its methods write the manager's fields and
     * notify whichever runnable is current.
     */
    private IServCallback servCallback = new ServCallbackImpl();
    /**
     * The ServRunnable of the operation in progress. Callbacks notify on it, so it must be
     * assigned before the thread that binds is started.
     */
    private Runnable runnable;


    private LetvPushManager(Context context)
    {
        this.context = context;
    }


    /**
     * The first caller's context is kept for the life of the singleton, and context arguments on
     * later calls are ignored.
     */
    public static synchronized LetvPushManager getInstance(Context context)
    {
        if (letvPushManager == null)
        {
            letvPushManager = new LetvPushManager(context);
        }
        return letvPushManager;
    }


    /**
     * 注册
     */
    public String register(String... senderids) throws Exception
    {

        // 判断是否是在主线程调用
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            // Blocking here would be fatal on the main thread: onServiceConnected is delivered on
            // the main looper, so the wait below could never be released.
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this)
        {
            // 开启服务使服务具备独自的生命周期
            Intent intent = new Intent();
            intent.setAction(SERVICE_ACTION);
            intent.setPackage(context.getPackageName());
            // Starting the service as well as binding to it gives the service a lifetime of its
            // own, apart from the binding made by this call.
            context.startService(intent);

            // A null varargs array leaves sendIdList untouched. The list may then still be null
            // and be sent as null.
            if (senderids != null)
            {
                if (sendIdList == null)
                {
                    sendIdList = new ArrayList<String>();
                }

                for (String senderid : senderids)
                {
                    sendIdList.add(senderid);
                }

            }
            // The runnable is published to the field before its thread starts, so the callbacks
            // can find it and notify it.
            runnable = new ServRunnable(REGISTER);
            Thread thread = new Thread(runnable);
            thread.start();

            // join returns only after ServRunnable.run finishes. That happens when a callback or
            // the RemoteException path in PushConnection notifies it, or when run catches an
            // exception.
            thread.join();

            // Only these two codes raise an error. PKGNAME_INVALID, or any other code, falls
            // through, and the current deviceToken is returned.
            if (LetvPushConstants.CONNECTION_FAIL.equals(code)
                || LetvPushConstants.SERVER_ERROR.equals(code))
            {
                throw new RuntimeException(ERROR_SERVICE_NOT_AVAILABLE);
            }


            return deviceToken;
        }
    }


    /**
     * 获取DeviceToken
     */

    public String getDeviceToken() throws Exception
    {
        // 判断是否是在主线程调用
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this)
        {
            runnable = new ServRunnable(GET_DEVICE_TOKEN);
            Thread thread = new Thread(runnable);
            thread.start();

            thread.join();
            // No code is checked here; the result is whatever value onGetDeviceToken last stored.
            return deviceToken;
        }
    }


    public void unRegister(String senderid) throws Exception
    {
        // 判断是否是在主线程调用
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this)
        {
            // Kept in a field because PushConnection reads it on the main thread once the binding
            // completes.
            sendId = senderid;
            runnable = new ServRunnable(UN_REGISTER_BUSINESS);
            Thread thread = new Thread(runnable);
            thread.start();
            thread.join();

            if (LetvPushConstants.CONNECTION_FAIL.equals(code)
                || LetvPushConstants.SERVER_ERROR.equals(code))
            {
                throw new RuntimeException(ERROR_SERVICE_NOT_AVAILABLE);
            }
        }

    }


    public void unRegister() throws Exception
    {
        // 判断是否是在主线程调用
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            throw new Exception(ERROR_MAIN_THREAD);
        }
        synchronized (this)
        {
            runnable = new ServRunnable(UN_REGISTER_ALL);
            Thread thread = new Thread(runnable);
            thread.start();
            thread.join();

            if (LetvPushConstants.CONNECTION_FAIL.equals(code)
                || LetvPushConstants.SERVER_ERROR.equals(code))
            {
                throw new RuntimeException(ERROR_SERVICE_NOT_AVAILABLE);
            }
        }
    }


    /**
     * Each call creates a new PushConnection that remembers which operation to run once connected.
     * The bind targets the service in this app's own package.
     */
    public void bindPushService(String business_type)
    {

        PushConnection serviceConnection =
            new PushConnection(business_type);

        Intent intent = new Intent();
        intent.setAction(SERVICE_ACTION);
        intent.setPackage(context.getPackageName());
        context.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private class PushConnection implements ServiceConnection
    {

        private ILetvPushService iLetvPushService;

        private String business_type;


        private PushConnection(String business_type)
        {
            this.business_type = business_type;
        }


        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // asInterface returns the local object if the service runs in this process, and a
            // Proxy otherwise.
            iLetvPushService = ILetvPushService.Stub.asInterface(service);

            if (iLetvPushService == null)
            {
                DebugLog.log(TAG, "\u7ed1\u5b9a\u5931\u8d25");
            }
            else
            {
                DebugLog.log(TAG, "\u7ed1\u5b9a\u6210\u529f");
                try
                {
                    // Dispatch uses the operation name captured when the bind was made, so each
                    // connection calls the service method it was created for.
                    if (REGISTER.equals(business_type))
                    {
                        iLetvPushService.onRegister(context.getPackageName(),
                                sendIdList, servCallback);
                    }
                    else if (UN_REGISTER_BUSINESS.equals(business_type))
                    {
                        iLetvPushService.onUnRegister(context.getPackageName(),
                                sendId, servCallback);
                    }
                    else if (UN_REGISTER_ALL.equals(business_type))
                    {
                        iLetvPushService.onUnRegisterAll(
                                context.getPackageName(), servCallback);

                    }
                    else if (GET_DEVICE_TOKEN.equals(business_type))
                    {
                        iLetvPushService.onGetDeviceToken(servCallback);
                    }
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                    // A failed remote call brings no callback, so the waiter is released here
                    // instead. register and both unRegister methods then turn CONNECTION_FAIL into
                    // ERROR_SERVICE_NOT_AVAILABLE.
                    code = LetvPushConstants.CONNECTION_FAIL;
                    // notify needs the runnable's monitor, which ServRunnable gave up when it
                    // entered wait.
                    synchronized (runnable)
                    {
                        runnable.notify();
                    }
                }

            }
        }


        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }

    }

    class ServCallbackImpl extends IServCallback.Stub
    {

        @Override
        public void onRegistCallback(String code, String deviceToken)
                throws RemoteException
        {
            // The fields are written before notify, so the caller sees them once the worker thread
            // ends and its join returns.
            LetvPushManager.this.deviceToken = deviceToken;
            LetvPushManager.this.code = code;
            synchronized (runnable)
            {
                runnable.notify();
            }
        }


        @Override
        public void onUnRegistCallback(String code) throws RemoteException
        {
            // Every code, known or not, is stored and the waiter is released; these branches only
            // log.
            if (LetvPushConstants.SUCCESS_CODE.equals(code))
            {

                DebugLog.log(TAG, "unregist success");


            }
            else if (LetvPushConstants.CONNECTION_FAIL.equals(code))
            {

                DebugLog.log(TAG, "unregist fail  code" + code);

            }
            else if (LetvPushConstants.SERVER_ERROR.equals(code))
            {
                DebugLog.log(TAG, "unregist fail  code" + code);

            }
            else if (LetvPushConstants.PKGNAME_INVALID.equals(code))
            {

                DebugLog.log(TAG, "unregist fail  code" + code);

            }

            LetvPushManager.this.code = code;
            synchronized (runnable)
            {
                runnable.notify();
            }
        }


        @Override
        public void onGetDeviceToken(String deviceToken) throws RemoteException
        {
            // Only the token is updated, and code keeps its previous value.
            LetvPushManager.this.deviceToken = deviceToken;
            synchronized (runnable)
            {
                runnable.notify();
            }
        }

    }

    /**
     * Holds its own monitor while binding, so no callback's synchronized(runnable) block can
     * notify before wait releases that monitor.
     */
    class ServRunnable implements Runnable
    {
        private String servType;


        public ServRunnable(String servType)
        {
            this.servType = servType;
        }


        @Override
        public void run()
        {
            try
            {
                synchronized (this)
                {
                    bindPushService(servType);
                    // wait releases the monitor taken above. A callback's notify can only run
                    // after that, and it lets run return so the thread ends.
                    this.wait();
                }
            }
            catch (Exception e)
            {
                // An interrupt or a binding error ends the thread with the fields unchanged, so
                // the caller goes on with whatever code and deviceToken held before.
                e.printStackTrace();
            }
        }

    }
}
