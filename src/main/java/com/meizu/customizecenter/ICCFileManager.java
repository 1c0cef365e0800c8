/*
 * Declares a binder IPC interface that returns two string lists, plus a Stub base class that
 * serves them to remote callers. A service subclasses Stub and implements getFileList and
 * getCacheList. For each incoming transaction, onTransact matches the code, checks the interface
 * token, calls the method, and writes a no-exception marker followed by the list into the reply.
 */
package com.meizu.customizecenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICCFileManager extends IInterface {
    public java.util.List<java.lang.String> getFileList() throws RemoteException;

    public java.util.List<java.lang.String> getCacheList() throws RemoteException;
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements com.meizu.customizecenter.ICCFileManager {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface can return it
            // directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getFileList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = this.getFileList();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_getCacheList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result = this.getCacheList();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final String DESCRIPTOR = "com.meizu.customizecenter.ICCFileManager";

        /**
         * Codes start at FIRST_CALL_TRANSACTION in declaration order, and any proxy must send the
         * same values.
         */
        static final int TRANSACTION_getFileList = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getCacheList = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
