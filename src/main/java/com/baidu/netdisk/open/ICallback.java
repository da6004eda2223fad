/*
 * Binder interface through which the net-disk service delivers results and errors to an external
 * app. The service holds a Proxy from Stub.asInterface and calls onResult or onError on it. The
 * Proxy writes the arguments into a Parcel and transacts with a fixed code. The app's
 * Stub.onTransact then reads them back in the same order and dispatches to its own implementation.
 * Both sides must agree on the descriptor, the codes and the argument order.
 */
package com.baidu.netdisk.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 外部应用接收结果的binder回调（按AIDL生成代码的形式写出）
 */
public interface ICallback extends IInterface {

    void onResult(String data, String action, List<FileInfo> fileList) throws RemoteException;

    void onError(String data, int reason) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {

        /**
         * The interface token written by the Proxy and checked by enforceInterface; it must be
         * identical in both processes.
         */
        private static final String DESCRIPTOR = "com.baidu.netdisk.open.ICallback";

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order; changing one
         * desynchronizes Proxy and Stub across processes.
         */
        static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_ERROR = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object when the binder is used
            // in its own process, so calls then skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when it lives in this process, and
         * otherwise a Proxy that transacts across processes.
         */
        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICallback) {
                return (ICallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's query for which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_RESULT: {
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    // Reads the list written by writeTypedList; a null list sent by the caller
                    // comes back as null.
                    List<FileInfo> arg2 = data.createTypedArrayList(FileInfo.CREATOR);
                    onResult(arg0, arg1, arg2);
                    // Marks the reply as successful, which the Proxy's readException checks after
                    // transact returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_ERROR: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    onError(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles the system transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used when the callback lives in another process; each method writes the token and then
         * the arguments in the order onTransact reads them.
         */
        private static class Proxy implements ICallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String data, String action, List<FileInfo> fileList) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(data);
                    in.writeString(action);
                    in.writeTypedList(fileList);
                    // Flags 0 makes this a two-way call, so the calling thread blocks until the
                    // app's onResult returns.
                    mRemote.transact(TRANSACTION_ON_RESULT, in, out, 0);
                    // Rethrows on this side an exception that the remote side reported in the
                    // reply.
                    out.readException();
                } finally {
                    // Both parcels go back to the pool in finally, also when transact throws.
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public void onError(String data, int reason) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(data);
                    in.writeInt(reason);
                    mRemote.transact(TRANSACTION_ON_ERROR, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
