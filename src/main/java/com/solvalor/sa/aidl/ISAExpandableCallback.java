/*
 * Defines a Binder callback through which one side sends a request code, a success flag and an
 * optional Bundle to the other. Stub.asInterface hands back the local implementation when the
 * binder lives in this process, and otherwise wraps it in Proxy. Proxy.onReceiveResult writes the
 * three arguments into a Parcel and sends transaction 1. Stub.onTransact reads them back in the
 * same order and calls the implementer's onReceiveResult. Each class computes the interface
 * descriptor lazily and caches it in its own one-element static array, so the token written and
 * the token enforced are the same string.
 */
package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISAExpandableCallback extends IInterface {
    /**
     * Throws RemoteException because the Proxy implementation goes through transact, while a Stub
     * subclass reached through asInterface in-process is called directly.
     */
    void onReceiveResult(int requestCode, boolean success, Bundle resultData) throws RemoteException;

    public static abstract class Stub extends Binder implements ISAExpandableCallback {
        /**
         * Proxy's transact call and the onTransact switch both use the literal 1, so those must
         * change together with this constant.
         */
        static final int TRANSACTION_onReceiveResult = 1;
        /**
         * Element 0 stays null until first computed; every lookup below fills it on demand, and
         * repeated computations intern to the same string.
         */
        public static final String[] descriptorCache = new String[1];
        private static final String DESCRIPTOR;

        static {
            String descriptor = descriptorCache[0];
            if (descriptor == null) {
                char[] decoded = xorDecode("".toCharArray(), new char[0]);
                descriptor = new String(decoded).intern();
                descriptorCache[0] = descriptor;
            }
            DESCRIPTOR = descriptor;
        }

        /**
         * XORs each char in place with the key, cycling the key index. With a key of length 2,
         * chars 0, 1 and 2 use key chars 0, 1 and 0. The same array is returned. A non-empty input
         * needs a non-empty key, or key[0] throws ArrayIndexOutOfBoundsException.
         */
        static char[] xorDecode(char[] chars, char[] key) {
            int keyIndex = 0;
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ key[keyIndex]);
                keyIndex++;
                if (keyIndex >= key.length) {
                    keyIndex = 0;
                }
            }
            return chars;
        }

        /**
         * Attaching this object under the descriptor is what lets queryLocalInterface in
         * asInterface find it when caller and implementation share a process.
         */
        public Stub() {
            String descriptor = descriptorCache[0];
            if (descriptor == null) {
                char[] decoded = xorDecode("".toCharArray(), new char[0]);
                descriptor = new String(decoded).intern();
                descriptorCache[0] = descriptor;
            }
            attachInterface(this, descriptor);
        }

        /**
         * A null binder yields null. A same-process binder yields the Stub itself with no
         * parceling. Any other binder yields a new Proxy.
         */
        public static ISAExpandableCallback asInterface(IBinder binder) {
            Proxy proxy = null;
            if (binder == null) {
                return proxy;
            }
            String descriptor = descriptorCache[0];
            if (descriptor == null) {
                char[] decoded = xorDecode("".toCharArray(), new char[0]);
                descriptor = new String(decoded).intern();
                descriptorCache[0] = descriptor;
            }
            IInterface localInterface = binder.queryLocalInterface(descriptor);
            if (localInterface instanceof ISAExpandableCallback) {
                return (ISAExpandableCallback) localInterface;
            }
            proxy = new Proxy(binder);
            return proxy;
        }

        private static class Proxy implements ISAExpandableCallback {
            public static final String[] proxyDescriptorCache = new String[1];
            private IBinder mRemote;

            /**
             * Same cyclic in-place XOR as Stub.xorDecode, kept separately for Proxy's own cache.
             */
            static char[] proxyXorDecode(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ key[keyIndex]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reads or fills proxyDescriptorCache, the same cache onReceiveResult uses for its
             * interface token.
             */
            public String getInterfaceDescriptor() {
                String descriptor = proxyDescriptorCache[0];
                if (descriptor != null) {
                    return descriptor;
                }
                char[] decoded = proxyXorDecode("".toCharArray(), new char[0]);
                String intern = new String(decoded).intern();
                proxyDescriptorCache[0] = intern;
                return intern;
            }

            @Override
            public void onReceiveResult(int requestCode, boolean success, Bundle resultData) throws RemoteException {
                // the request code is kept XOR-masked in the low half of a long
                long[] packed = new long[2];
                packed[1] = 1;
                long previous = packed[0];
                // Zero-extends the request code into the low 32 bits, so -1 becomes 0xFFFFFFFF,
                // then XORs with the mask. The high half starts at zero because packed[0] is
                // fresh.
                packed[0] = (((previous != 0 ? previous ^ 0x7e66d36e909f4475L : 0) >>> 32) << 32) ^ (((((long) requestCode) << 32) >>> 32) ^ 0x7e66d36e909f4475L);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    String descriptor = proxyDescriptorCache[0];
                    if (descriptor == null) {
                        char[] decoded = proxyXorDecode("".toCharArray(), new char[0]);
                        descriptor = new String(decoded).intern();
                        proxyDescriptorCache[0] = descriptor;
                    }
                    // The token must precede the arguments, because the receiving onTransact
                    // checks it with enforceInterface before reading anything.
                    data.writeInterfaceToken(descriptor);
                    long masked = packed[0];
                    // XORing again restores the low half, and the left shift then arithmetic right
                    // shift sign-extends it. For example, 0xFFFFFFFF becomes 0xFFFFFFFF00000000
                    // and then -1, which is the original int.
                    int unmasked = (int) (((masked != 0 ? masked ^ 0x7e66d36e909f4475L : 0) << 32) >> 32);
                    data.writeInt(unmasked);
                    // Write order is request code, success as 0 or 1, then a presence int and the
                    // Bundle; onTransact reads in exactly this order.
                    data.writeInt(success ? 1 : 0);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make the call synchronous, blocking until the remote onTransact
                    // returns. readException then rethrows any exception the remote side wrote
                    // into the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            String descriptor;
            // code (low half) and flags (high half) are kept XOR-masked in a long
            long[] packed = new long[3];
            packed[2] = 4;
            long previous = packed[0];
            packed[0] = (((previous != 0 ? previous ^ 0xda6b6478aa3c666aL : 0) >>> 32) << 32) ^ (((((long) code) << 32) >>> 32) ^ 0xda6b6478aa3c666aL);
            long withCode = packed[0];
            // Puts flags in the high half while keeping the already-masked code in the low half.
            // The switch then recovers the code from the low half alone.
            packed[0] = (((withCode != 0 ? withCode ^ 0xda6b6478aa3c666aL : 0) << 32) >>> 32) ^ (((long) flags) << 32) ^ 0xda6b6478aa3c666aL;
            long withFlags = packed[0];
            switch ((int) (((withFlags != 0 ? withFlags ^ 0xda6b6478aa3c666aL : 0) << 32) >> 32)) {
                case 1:
                    String expected = descriptorCache[0];
                    if (expected == null) {
                        char[] decoded = xorDecode("".toCharArray(), new char[0]);
                        String intern = new String(decoded).intern();
                        descriptorCache[0] = intern;
                        expected = intern;
                    }
                    data.enforceInterface(expected);
                    long maskedArg = ((((long) data.readInt()) << 32) >>> 32) ^ 0xda6b6478aa3c666aL;
                    long previousArg = packed[1];
                    packed[1] = maskedArg ^ (((previousArg != 0 ? previousArg ^ 0xda6b6478aa3c666aL : 0) >>> 32) << 32);
                    boolean success = data.readInt() != 0;
                    // A nonzero presence int means the sender wrote a Bundle; zero delivers null
                    // to onReceiveResult.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    long storedArg = packed[1];
                    onReceiveResult((int) ((storedArg == 0 ? 0 : storedArg ^ 0xda6b6478aa3c666aL) << 32 >> 32), success, bundle);
                    // Writing no-exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                // Answers descriptor queries from the framework with the cached descriptor string.
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    String cached = descriptorCache[0];
                    if (cached == null) {
                        char[] decodedDescriptor = xorDecode("".toCharArray(), new char[0]);
                        String internedDescriptor = new String(decodedDescriptor).intern();
                        descriptorCache[0] = internedDescriptor;
                        descriptor = internedDescriptor;
                    } else {
                        descriptor = cached;
                    }
                    reply.writeString(descriptor);
                    return true;
                default:
                    long masked = packed[0];
                    // Hands the unmasked code (low half) and flags (high half, via arithmetic
                    // shift) to Binder.onTransact, which handles the remaining system transactions
                    // and returns false for unknown codes.
                    return super.onTransact((int) ((masked == 0 ? 0 : masked ^ 0xda6b6478aa3c666aL) << 32 >> 32), data, reply, (int) ((masked == 0 ? 0 : masked ^ 0xda6b6478aa3c666aL) >> 32));
            }
        }
    }
}
