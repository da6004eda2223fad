/*
 * Binder interface through which an external app hands its ICallback to the net-disk service
 * together with a string. The app gets a Proxy from Stub.asInterface when the service runs in
 * another process. The Proxy writes the callback as a strong binder. The service's Stub.onTransact
 * turns that binder back into an ICallback with ICallback.Stub.asInterface before calling
 * setCallback.
 */
package com.baidu.netdisk.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 开放服务的binder接口（按AIDL生成代码的形式写出）：外部应用注册回调
 */
public interface INetdiskManager extends IInterface {

    void setCallback(ICallback callback, String data) throws RemoteException;

    abstract class Stub extends Binder implements INetdiskManager {

        /**
         * Must be the same on both sides; enforceInterface rejects a call carrying another token.
         */
        private static final String DESCRIPTOR = "com.baidu.netdisk.open.INetdiskManager";

        static final int TRANSACTION_SET_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder from this process gives the local Stub itself, and
         * any other gives a Proxy.
         */
        public static INetdiskManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INetdiskManager) {
                return (INetdiskManager) local;
            }
            return new Proxy(obj);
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
            if (code == TRANSACTION_SET_CALLBACK) {
                data.enforceInterface(DESCRIPTOR);
                // A null binder from the app yields a null callback; if the app runs in this
                // process this is its own Stub object, otherwise an ICallback Proxy.
                ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                String arg = data.readString();
                setCallback(callback, arg);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INetdiskManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setCallback(ICallback callback, String data) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into a null ICallback.
                    in.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    in.writeString(data);
                    // Two-way call that blocks until the service's setCallback returns and the
                    // reply is read.
                    mRemote.transact(TRANSACTION_SET_CALLBACK, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
