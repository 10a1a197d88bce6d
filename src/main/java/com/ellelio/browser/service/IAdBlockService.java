/*
 * Hand-written binder interface for the ad blocking service, shaped like AIDL output. The service
 * extends IAdBlockServiceStub, whose onTransact reads arguments from the incoming Parcel, calls
 * the matching method and writes the reply. Clients obtain an object through asInterface. In the
 * same process that is the stub itself; otherwise it is an IAdBlockServiceProxy that writes
 * arguments, calls transact and reads the reply. Stub and proxy share DESCRIPTOR and the
 * TRANSACTION_ codes, and must write and read each call's values in the same order.
 * NoOpAdBlockService answers with false, null or nothing.
 */
package com.ellelio.browser.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL接口，为运行在不同进程中的类提供广告拦截功能
 */
public interface IAdBlockService extends IInterface {
    /**
     * The proxy writes this as the interface token and the stub checks it. Changing it on only one
     * side makes every call fail.
     */
    String DESCRIPTOR = "com.ellelio.browser.service.IAdBlockService";

    public boolean isUrlBlocked(String url) throws RemoteException;

    public String getCssRule(String url) throws RemoteException;

    /**
     * AdBlockService's implementation receives these two strings as url and type.
     */
    public boolean isBlocked(String baseUrl, String url) throws RemoteException;

    public void killProcess() throws RemoteException;

    public void updateRuleFile(String fileName) throws RemoteException;

    public abstract class IAdBlockServiceStub extends Binder implements IAdBlockService {
        /**
         * These codes do not follow the method declaration order. Only agreement between stub and
         * proxy matters, because the proxy sends these constants and the stub switches on them.
         */
        static final int TRANSACTION_isBlocked = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getCssRule = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isUrlBlocked = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_updateRuleFile = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_killProcess = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public IAdBlockServiceStub() {
            // attachInterface lets queryLocalInterface on this binder return this object, which
            // enables the in-process shortcut in asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAdBlockService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder object lives in the calling process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdBlockService))) {
                return ((IAdBlockService) iin);
            }
            // A new proxy is created on every call that crosses processes.
            return new IAdBlockServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 所有调用事务都先校验接口描述符
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException when the token differs.
                // INTERFACE_TRANSACTION lies outside this range and is answered without the check.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // A remote caller asking for the interface descriptor receives DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_isBlocked: {
                    // Arguments are read in the order the proxy writes them: baseUrl first, then
                    // url.
                    String param01 = data.readString();
                    String param02 = data.readString();
                    boolean result = this.isBlocked(param01, param02);
                    // The no-exception header must come before the result, because the proxy's
                    // readException consumes it before reading the value.
                    reply.writeNoException();
                    // Booleans travel as 1 or 0, and the proxy treats any non-zero value as true.
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }

                case TRANSACTION_getCssRule: {
                    String param = data.readString();
                    String result = this.getCssRule(param);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_isUrlBlocked: {
                    String param = data.readString();
                    boolean result = this.isUrlBlocked(param);
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }

                case TRANSACTION_updateRuleFile: {
                    String param = data.readString();
                    this.updateRuleFile(param);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_killProcess: {
                    this.killProcess();
                    reply.writeNoException();
                    return true;
                }

            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class IAdBlockServiceProxy implements IAdBlockService {
            private IBinder remote;

            IAdBlockServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void killProcess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call, so the caller blocks until the service
                    // replies.
                    remote.transact(TRANSACTION_killProcess, _data, _reply, 0);
                    // readException rethrows any exception the service side reported in the reply
                    // header.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isBlocked(String baseUrl, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(baseUrl);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_isBlocked, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUrlBlocked(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_isUrlBlocked, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getCssRule(String url) throws RemoteException {
                String _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    remote.transact(TRANSACTION_getCssRule, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void updateRuleFile(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    remote.transact(TRANSACTION_updateRuleFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }

    }

    /**
     * 广告过滤服务的空实现
     */
    class NoOpAdBlockService implements IAdBlockService {

        @Override
        public IBinder asBinder() {
            // There is no binder behind this object, so asBinder returns null.
            return null;
        }

        @Override
        public void killProcess() throws RemoteException {
        }

        @Override
        public boolean isBlocked(String word, String sub) throws RemoteException {
            return false;
        }

        @Override
        public boolean isUrlBlocked(String url) throws RemoteException {
            return false;
        }

        @Override
        public String getCssRule(String parentQuery) throws RemoteException {
            // This returns null, while AdBlockService returns an empty string, so callers must
            // handle both values.
            return null;
        }

        @Override
        public void updateRuleFile(String fileName) throws RemoteException {
        }
    }
}
