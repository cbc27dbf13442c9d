/*
 * Carries six result callbacks across Binder, each taking a request id, a success flag and an
 * optional Bundle. Stub is the receiving side: asInterface gives a caller either the local object
 * or a Proxy, and onTransact unpacks an incoming parcel and calls the matching method. Proxy is
 * the sending side: every method goes through send, which writes the parcel in the order
 * onTransact reads it and waits for the reply. Changing the argument order or the numbering on one
 * side only breaks the other side.
 */
package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Callback the on-device account service calls with the results of requests made through ISAService.
// Transaction codes follow the declaration order below, as aidl numbers them.
public interface ISACallback extends IInterface {
    void onReceiveAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveAuthCode(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveChecklistValidation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveDisclaimerAgreement(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceivePasswordConfirmation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveSCloudAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements ISACallback {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.solvalor.sa.aidl.ISACallback";
        static final int TRANSACTION_onReceiveAccessToken = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onReceiveAuthCode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onReceiveChecklistValidation = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onReceiveDisclaimerAgreement = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onReceivePasswordConfirmation = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReceiveSCloudAccessToken = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. When the binder lives in this process, queryLocalInterface
         * returns the Stub itself and calls go straight to it without parcels; otherwise they go
         * through a Proxy.
         */
        public static ISACallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISACallback) {
                return (ISACallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is Binder's request for the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside FIRST_CALL_TRANSACTION through FIRST_CALL_TRANSACTION + 5 go to
            // Binder's own handling. Because all six methods take the same arguments, the parcel
            // is read once for any code inside that range.
            if (code < TRANSACTION_onReceiveAccessToken || code > TRANSACTION_onReceiveSCloudAccessToken) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws if the token is not this descriptor, before any argument is
            // read.
            data.enforceInterface(DESCRIPTOR);
            int requestId = data.readInt();
            boolean isSuccess = data.readInt() != 0;
            // A leading int says whether a Bundle follows: 0 means null, and any other value means
            // a Bundle is read next.
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_onReceiveAccessToken:
                    onReceiveAccessToken(requestId, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceiveAuthCode:
                    onReceiveAuthCode(requestId, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceiveChecklistValidation:
                    onReceiveChecklistValidation(requestId, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceiveDisclaimerAgreement:
                    onReceiveDisclaimerAgreement(requestId, isSuccess, resultData);
                    break;
                case TRANSACTION_onReceivePasswordConfirmation:
                    onReceivePasswordConfirmation(requestId, isSuccess, resultData);
                    break;
                // After the range check, only the SCloud access token code can reach default.
                default:
                    onReceiveSCloudAccessToken(requestId, isSuccess, resultData);
                    break;
            }
            // Writing the no-exception marker lets Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISACallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * All six methods share this writer: the token, requestId, isSuccess as 1 or 0, then a
             * presence flag and the Bundle if there is one.
             */
            private void send(int code, int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeInt(isSuccess ? 1 : 0);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous, so transact returns only after the remote
                    // onTransact has finished; readException then rethrows any exception the
                    // remote side wrote.
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceiveAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                send(TRANSACTION_onReceiveAccessToken, requestId, isSuccess, resultData);
            }

            @Override
            public void onReceiveAuthCode(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                send(TRANSACTION_onReceiveAuthCode, requestId, isSuccess, resultData);
            }

            @Override
            public void onReceiveChecklistValidation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                send(TRANSACTION_onReceiveChecklistValidation, requestId, isSuccess, resultData);
            }

            @Override
            public void onReceiveDisclaimerAgreement(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                send(TRANSACTION_onReceiveDisclaimerAgreement, requestId, isSuccess, resultData);
            }

            @Override
            public void onReceivePasswordConfirmation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                send(TRANSACTION_onReceivePasswordConfirmation, requestId, isSuccess, resultData);
            }

            @Override
            public void onReceiveSCloudAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
                send(TRANSACTION_onReceiveSCloudAccessToken, requestId, isSuccess, resultData);
            }
        }
    }
}
