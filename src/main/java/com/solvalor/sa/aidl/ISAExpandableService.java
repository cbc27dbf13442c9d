/*
 * Defines a Binder IPC contract with one call, request, which carries an int code, three strings,
 * an optional Bundle and a callback binder, and returns a boolean. Stub receives transaction 1,
 * reads the fields in the same order Proxy writes them, and passes them to the implementation's
 * request. asInterface gives callers the local object when it lives in the same process, and a
 * Proxy around the binder otherwise. Both sides compute their descriptor string lazily, at most
 * once per cache, and keep it in a one-element static array: descriptorCache for Stub and
 * descArray for Proxy.
 */
package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISAExpandableService extends IInterface {
    /**
     * Through Proxy this blocks until the remote side replies; extras and callback may be null,
     * and a null callback reaches the implementation as null.
     */
    boolean request(int requestCode, String firstValue, String secondValue, String thirdValue, Bundle extras, ISAExpandableCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISAExpandableService {
        /**
         * Proxy passes this code to transact, and onTransact matches it as case 1.
         */
        static final int TRANSACTION_request = 1;
        /** Mask applied to the packed transaction code and flags. */
        private static final long TRANSACT_MASK = 0x5a930f481b0e4b2fL;
        /** Lazily decoded interface descriptor. */
        public static final String[] descriptorCache = new String[1];
        private static final String DESCRIPTOR;

        static {
            // This runs when the class loads, so the later null checks usually find the cache
            // already filled.
            if (descriptorCache[0] == null) {
                descriptorCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
            }
            DESCRIPTOR = descriptorCache[0];
        }

        /**
         * XORs each char in place with the key, cycling through the key, and returns the same
         * array; with a 3-char input and a 2-char key, key indexes 0, 1, 0 are used. The key must
         * be non-empty whenever chars is non-empty, or key[0] throws.
         */
        static char[] xorDecode(char[] chars, char[] key) {
            int i = 0;
            for (int i2 = 0; i2 < chars.length; i2++) {
                chars[i2] = (char) (chars[i2] ^ key[i]);
                i++;
                if (i >= key.length) {
                    i = 0;
                }
            }
            return chars;
        }

        /**
         * Registering this under the descriptor lets asInterface in the same process get this
         * object back through queryLocalInterface instead of wrapping it in a Proxy.
         */
        public Stub() {
            if (descriptorCache[0] == null) {
                descriptorCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
            }
            attachInterface(this, descriptorCache[0]);
        }

        /**
         * A null binder gives null; a local interface of some other type also falls through to a
         * Proxy.
         */
        public static ISAExpandableService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            if (descriptorCache[0] == null) {
                descriptorCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
            }
            IInterface localInterface = binder.queryLocalInterface(descriptorCache[0]);
            if (localInterface == null || !(localInterface instanceof ISAExpandableService)) {
                return new Proxy(binder);
            }
            return (ISAExpandableService) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean z;
            // Code in the low half, flags in the high half; a value whose masked form is zero reads back as zero.
            long packed = (((long) flags) << 32) | ((((long) code) << 32) >>> 32);
            long j = (packed ^ TRANSACT_MASK) != 0L ? packed : 0L;
            // The low 32 bits of j are cast back to an int, which recovers the original code
            // whenever j equals packed.
            switch ((int) ((j << 32) >> 32)) {
                case 1:
                    if (descriptorCache[0] == null) {
                        descriptorCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
                    }
                    // enforceInterface throws SecurityException if the caller's interface token
                    // does not match the descriptor.
                    data.enforceInterface(descriptorCache[0]);
                    int requestCode = data.readInt();
                    String firstValue = data.readString();
                    String secondValue = data.readString();
                    String thirdValue = data.readString();
                    // A nonzero int marks that a Bundle follows, matching the 1 or 0 marker that
                    // Proxy writes.
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // The callback binder is read last because Proxy writes it last; asInterface
                    // turns a null binder into a null callback.
                    boolean request = request(requestCode, firstValue, secondValue, thirdValue, extras, com.solvalor.sa.aidl.ISAExpandableCallback.Stub.asInterface(data.readStrongBinder()));
                    // Writing the no-exception header first lets Proxy call readException and then
                    // readInt in that order.
                    reply.writeNoException();
                    if (request) {
                        reply.writeInt(1);
                    } else {
                        reply.writeInt(0);
                    }
                    z = true;
                    break;
                // This value equals IBinder.INTERFACE_TRANSACTION; the reply is just the
                // descriptor string.
                case 1598968902:
                    if (descriptorCache[0] == null) {
                        descriptorCache[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
                    }
                    reply.writeString(descriptorCache[0]);
                    z = true;
                    break;
                default:
                    // The low half goes to super as the code and the high half as the flags.
                    z = super.onTransact(((int) ((j << 32) >> 32)), data, reply, (int) (j >> 32));
                    break;
            }
            return z;
        }

        private static class Proxy implements ISAExpandableService {
            public static final String[] descArray = new String[1];
            /**
             * This is the binder that every call is sent through; asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            static char[] xorDecode(char[] chars, char[] key) {
                int i = 0;
                for (int i2 = 0; i2 < chars.length; i2++) {
                    chars[i2] = (char) (chars[i2] ^ key[i]);
                    i++;
                    if (i >= key.length) {
                        i = 0;
                    }
                }
                return chars;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                if (descArray[0] == null) {
                    descArray[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
                }
                return descArray[0];
            }

            @Override
            public boolean request(int requestCode, String firstValue, String secondValue, String thirdValue, Bundle extras, ISAExpandableCallback callback) throws RemoteException {
                // Both parcels come from the pool, and the finally block recycles them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    if (descArray[0] == null) {
                        descArray[0] = new String(xorDecode("".toCharArray(), new char[0])).intern();
                    }
                    data.writeInterfaceToken(descArray[0]);
                    data.writeInt(requestCode);
                    data.writeString(firstValue);
                    data.writeString(secondValue);
                    data.writeString(thirdValue);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call, so the thread waits for the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // If the remote side reported an exception, it is rethrown here before the
                    // boolean is read.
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
