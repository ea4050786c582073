/*
 * Defines the binder contract a client uses to ask a push service to register sender ids,
 * unregister one or all of them, and fetch a device token. Every result comes back later through
 * an IServCallback, not as a return value. Stub is the service side: onTransact checks the
 * interface token, reads the arguments in a fixed order and dispatches to the abstract methods.
 * Proxy is the client side: it writes the same arguments in the same order into a Parcel, makes a
 * blocking transact, and rethrows any exception the service reported. The transaction codes and
 * the argument order must match exactly on both sides.
 */
package com.letv.android.lcm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method returns void, so callers learn the outcome only when the service invokes the
 * supplied callback. A null callback is passed across as a null binder.
 */
public interface ILetvPushService extends IInterface
{
    /**
     * 注册接口，客户端注册成功的结果通过callBack回调
     *
     * @param packageName
     * @param senderids
     * @throws RemoteException
     */
    void onRegister(String packageName, List<String> senderids,
            IServCallback callBack) throws RemoteException;


    /**
     * 注销某个业务的接口，结果通过callBack（IServCallback.onUnRegistCallback）回调
     * @param packageName
     * @param senderid
     * @throws RemoteException
     */
    void onUnRegister(String packageName, String senderid,
            IServCallback callBack) throws RemoteException;


    /**
     * 全部注销接口，结果通过callBack（IServCallback.onUnRegistCallback）回调
     * @param pkgName
     * @throws RemoteException
     */
    void onUnRegisterAll(String pkgName, IServCallback callBack) throws RemoteException;


    /**
     * 获取DeviceToken的接口，token通过callBack回调给客户端
     * @throws RemoteException
     */
    void onGetDeviceToken(IServCallback callBack) throws RemoteException;


    public static abstract class Stub extends Binder implements
            ILetvPushService
    {
        /**
         * Interface token that Proxy writes first and that enforceInterface checks in onTransact.
         * Both processes must use the same string or every call is rejected.
         */
        private static final String DESCRIPTOR =
            "com.letv.android.lcm.ILetvPushService";


        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Cast an IBinder object into an ILetvPushService interface, generating a
         * proxy if needed.
         */
        public static ILetvPushService asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // A non-null result means the binder lives in this process, so the object is used
            // as-is with no marshalling. Otherwise calls go through a Proxy that transacts across
            // processes.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILetvPushService)
            {
                return ((ILetvPushService) iin);
            }
            return new Proxy(obj);
        }


        @Override
        public IBinder asBinder()
        {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Each case reads its arguments in exactly the order the matching Proxy method wrote
            // them. Reading them in any other order would misparse the Parcel.
            switch (code)
            {
            // Answers the framework's descriptor query; no interface token is checked for this
            // code.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(descriptor);
                return true;
            }
            case TRANSACTION_onRegister:
            {
                // enforceInterface throws if the caller's token differs from DESCRIPTOR, so no
                // argument is read from a Parcel meant for another interface.
                data.enforceInterface(descriptor);
                String _arg0 = data.readString();
                // Mirrors writeStringList in Proxy.onRegister. A null list written there comes
                // back as null here, not as an empty list.
                List<String> _arg1 = data.createStringArrayList();
                // The callback arrives as a raw binder. asInterface turns it into a local object
                // or a Proxy, and returns null if the client sent no callback.
                IServCallback _arg2 =
                    IServCallback.Stub.asInterface(data.readStrongBinder());
                onRegister(_arg0, _arg1, _arg2);
                // Reached only if the implementation returned without throwing. It writes the
                // empty exception header that lets Proxy's readException return normally.
                reply.writeNoException();

                return true;
            }
            case TRANSACTION_onUnRegister:
            {
                data.enforceInterface(descriptor);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                IServCallback _arg2 =
                    IServCallback.Stub.asInterface(data.readStrongBinder());
                onUnRegister(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onUnRegisterAll:
            {
                data.enforceInterface(descriptor);
                String pkgName = data.readString();
                IServCallback _arg1 =
                    IServCallback.Stub.asInterface(data.readStrongBinder());
                onUnRegisterAll(pkgName, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onGetDeviceToken:
            {
                data.enforceInterface(descriptor);
                IServCallback _arg0 =
                    IServCallback.Stub.asInterface(data.readStrongBinder());
                onGetDeviceToken(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall back to Binder's default handling, which reports them as not
            // handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds only the remote binder. Each call obtains and
         * recycles its own Parcels, so calls share no per-call state.
         */
        private static class Proxy implements ILetvPushService
        {
            private IBinder mRemote;


            Proxy(IBinder remote)
            {
                mRemote = remote;
            }


            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }


            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;

            }


            @Override
            public void onRegister(String packageName, List<String> sendIdList,
                    IServCallback callBack) throws RemoteException
            {
                // Both Parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    // Written first so the service's enforceInterface can check it before any
                    // argument is read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStringList(sendIdList);
                    // A null callback is sent as a null binder, which the service side turns back
                    // into a null IServCallback.
                    _data.writeStrongBinder(callBack != null ?
                                callBack.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits for the service's reply. The
                    // registration result itself still arrives later through the callback.
                    mRemote.transact(Stub.TRANSACTION_onRegister, _data,
                            _reply, 0);
                    // Rethrows an exception the service wrote into the reply, or returns normally
                    // after the service called writeNoException.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onUnRegister(String packageName, String sendId,
                    IServCallback callBack) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The order, packageName then sendId, must match the two readString calls in
                    // the TRANSACTION_onUnRegister case.
                    _data.writeString(sendId);
                    _data.writeStrongBinder(callBack != null ?
                                callBack.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_onUnRegister, _data,
                            _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUnRegisterAll(String pkgName, IServCallback callBack)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the package name and the callback; unlike onUnRegister, no sender
                    // id is sent.
                    _data.writeString(pkgName);
                    _data.writeStrongBinder(callBack != null ?
                                callBack.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_onUnRegisterAll, _data,
                            _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onGetDeviceToken(IServCallback callBack)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the callback. The token travels back through it, not through
                    // the reply Parcel.
                    _data.writeStrongBinder(callBack != null ?
                                callBack.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_onGetDeviceToken, _data,
                            _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        /**
         * Codes start at FIRST_CALL_TRANSACTION and are numbered by position. Renumbering them on
         * only one side would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_onRegister = (IBinder.FIRST_CALL_TRANSACTION +
                0);

        static final int TRANSACTION_onUnRegister = (IBinder.FIRST_CALL_TRANSACTION +
                1);
        static final int TRANSACTION_onUnRegisterAll = (IBinder.FIRST_CALL_TRANSACTION +
                2);
        static final int TRANSACTION_onGetDeviceToken = (IBinder.FIRST_CALL_TRANSACTION +
                3);
    }
}
