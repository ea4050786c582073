/*
 * The engine interface that other processes use. Stub maps each transaction code to one method by
 * its offset from FIRST_CALL_TRANSACTION, 0 to 9 in declaration order. Callers must marshal the
 * arguments in that order and read back the matching reply type.
 */
package com.letv.pp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The CDE engine's interface for other processes, served by CloudService.
 */
public interface IP2PBinder extends IInterface {

    long getServicePort() throws RemoteException;

    boolean isOpen() throws RemoteException;

    String getServiceVersion() throws RemoteException;

    String getLinkshellUrl(String url) throws RemoteException;

    String getCacheUrlWithData(String url, String name, String extraInfo, String p2pInfo) throws RemoteException;

    long getStateTotalDuration(String key) throws RemoteException;

    long getStateDownloadedDuration(String key) throws RemoteException;

    double getStateDownloadedPercent(String key) throws RemoteException;

    long getStateUrgentReceiveSpeed(String key) throws RemoteException;

    long getStateLastReceiveSpeed(String key) throws RemoteException;

    /**
     * The service side: unmarshals each call in the order of the methods above.
     */
    abstract class Stub extends Binder implements IP2PBinder {
        /**
         * The service's action string doubles as the interface token that callers must write
         * first.
         */
        private static final String DESCRIPTOR = CloudService.ACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Offsets outside 0 to 9 are not this interface's and go to Binder's default handling.
            int call = code - FIRST_CALL_TRANSACTION;
            if (call < 0 || call > 9) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Every method from offset 3 on takes a string first. getCacheUrlWithData then reads
            // three more, and Java's left-to-right argument order keeps them as name, extraInfo
            // and p2pInfo.
            String key = call >= 3 ? data.readString() : null;
            // Every reply starts with the no-exception header and then holds a single value.
            reply.writeNoException();
            switch (call) {
                case 0: reply.writeLong(getServicePort()); break;
                // The boolean travels as an int, 1 for true and 0 for false.
                case 1: reply.writeInt(isOpen() ? 1 : 0); break;
                case 2: reply.writeString(getServiceVersion()); break;
                case 3: reply.writeString(getLinkshellUrl(key)); break;
                case 4: reply.writeString(getCacheUrlWithData(key, data.readString(), data.readString(), data.readString())); break;
                case 5: reply.writeLong(getStateTotalDuration(key)); break;
                case 6: reply.writeLong(getStateDownloadedDuration(key)); break;
                case 7: reply.writeDouble(getStateDownloadedPercent(key)); break;
                case 8: reply.writeLong(getStateUrgentReceiveSpeed(key)); break;
                default: reply.writeLong(getStateLastReceiveSpeed(key)); break;
            }
            return true;
        }
    }
}
