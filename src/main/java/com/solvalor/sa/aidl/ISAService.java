/*
 * Carries the three account-service calls across Binder. Stub.onTransact reads each call's
 * arguments from the parcel, calls the implementation and writes the return value after a
 * no-exception marker. Proxy writes the same arguments in the same order, makes a synchronous
 * transact and reads the return value back. registerCallback sends the callback as a binder, which
 * the receiving side turns back into an ISACallback so the service can call the app later. The
 * string it returns is what unregisterCallback and requestAuthCode take.
 */
package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// The on-device account service: an app registers an ISACallback (getting a registration code back)
// and asks for an auth code with it. Transaction codes follow the declaration order below, as aidl numbers them.
public interface ISAService extends IInterface {
    String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback) throws RemoteException;

    boolean unregisterCallback(String registrationCode) throws RemoteException;

    boolean requestAuthCode(int requestId, String registrationCode, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ISAService {
        private static final String DESCRIPTOR = "com.solvalor.sa.aidl.ISAService";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_requestAuthCode = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder in this process yields the Stub itself, and any other binder
         * yields a Proxy.
         */
        public static ISAService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISAService) {
                return (ISAService) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers Binder's query for the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String clientId = data.readString();
                    String clientSecret = data.readString();
                    String packageName = data.readString();
                    // A null binder gives a null callback, and a binder from another process is
                    // wrapped in an ISACallback Proxy.
                    ISACallback callback = ISACallback.Stub.asInterface(data.readStrongBinder());
                    String result = registerCallback(clientId, clientSecret, packageName, callback);
                    reply.writeNoException();
                    // The reply carries the no-exception marker first and then the result, and
                    // Proxy reads them in that order.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = unregisterCallback(data.readString());
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false; Proxy treats any
                    // non-zero int as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_requestAuthCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int requestId = data.readInt();
                    String registrationCode = data.readString();
                    // 0 means no Bundle; any other value means a Bundle follows.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = requestAuthCode(requestId, registrationCode, bundle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISAService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeString(clientSecret);
                    data.writeString(packageName);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    // readException rethrows anything the service wrote in place of the marker;
                    // only after that is the returned string read.
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both parcels even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(String registrationCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(registrationCode);
                    this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean requestAuthCode(int requestId, String registrationCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeString(registrationCode);
                    if (bundle != null) {
                        data.writeInt(1);
                        // The presence flag written before the Bundle mirrors the read in
                        // onTransact.
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_requestAuthCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
