/*
 * Carries the push service's results back to a client across processes. Stub is the receiving
 * side: asInterface hands out the local object when caller and callee share a process, and
 * otherwise wraps the binder in a Proxy. Proxy writes the interface token and the string arguments
 * into a Parcel and makes a blocking transact call. Stub.onTransact checks the token, reads the
 * strings in the same order and calls the matching method. Both sides must agree on the three
 * transaction codes and the argument order.
 */
package com.letv.android.lcm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that LetvCloudPushService uses to hand the result of an ILetvPushService call back to
 * the client; written in the same form as ILetvPushService.
 */
public interface IServCallback extends IInterface
{
    /** Result of onRegister: the code (LetvPushConstants) and the device token. */
    void onRegistCallback(String code, String deviceToken)
            throws RemoteException;


    /** Result of onUnRegister and onUnRegisterAll. */
    void onUnRegistCallback(String code) throws RemoteException;


    /** Result of onGetDeviceToken. */
    void onGetDeviceToken(String deviceToken) throws RemoteException;


    public static abstract class Stub extends Binder implements IServCallback
    {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact.
         * Calls carrying another token are rejected.
         */
        private static final String DESCRIPTOR =
            "com.letv.android.lcm.IServCallback";


        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * A null binder gives null. A binder from this process returns its own Stub, so calls skip
         * marshalling.
         */
        public static IServCallback asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IServCallback)
            {
                return ((IServCallback) iin);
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
            // Each case reads the strings in the same order the Proxy wrote them. Swapping the
            // reads would swap code and deviceToken.
            switch (code)
            {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onRegistCallback:
            {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                onRegistCallback(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onUnRegistCallback:
            {
                data.enforceInterface(DESCRIPTOR);
                onUnRegistCallback(data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onGetDeviceToken:
            {
                data.enforceInterface(DESCRIPTOR);
                onGetDeviceToken(data.readString());
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall to Binder's default handling, which returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client of a remote IServCallback. Each call waits for the other process to finish the
         * method.
         */
        private static class Proxy implements IServCallback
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


            @Override
            public void onRegistCallback(String code, String deviceToken)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(code);
                    _data.writeString(deviceToken);
                    // Flags 0 make this a two-way call that blocks until the reply comes back.
                    mRemote.transact(Stub.TRANSACTION_onRegistCallback, _data,
                            _reply, 0);
                    // Rethrows, on this side, an exception the remote method reported through the
                    // reply.
                    _reply.readException();
                }
                finally
                {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onUnRegistCallback(String code) throws RemoteException
            {
                transactString(Stub.TRANSACTION_onUnRegistCallback, code);
            }


            @Override
            public void onGetDeviceToken(String deviceToken)
                    throws RemoteException
            {
                transactString(Stub.TRANSACTION_onGetDeviceToken, deviceToken);
            }


            /**
             * Shared by the two one-string callbacks, which differ only in their transaction code.
             */
            private void transactString(int transaction, String value)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(value);
                    mRemote.transact(transaction, _data, _reply, 0);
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
         * The codes are offsets from FIRST_CALL_TRANSACTION: 0 register, 1 unregister, 2 device
         * token. Renumbering breaks callers built against the old numbers.
         */
        static final int TRANSACTION_onRegistCallback = (IBinder.FIRST_CALL_TRANSACTION +
                0);
        static final int TRANSACTION_onUnRegistCallback = (IBinder.FIRST_CALL_TRANSACTION +
                1);
        static final int TRANSACTION_onGetDeviceToken = (IBinder.FIRST_CALL_TRANSACTION +
                2);
    }
}
