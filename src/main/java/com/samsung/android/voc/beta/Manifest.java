/*
 * Holds a permission name constant that a static initializer fills once, by XOR-decoding a char
 * array with a repeating key. The interned result is stored in a shared one-slot array and then
 * assigned to C2D_MESSAGE.
 */
package com.samsung.android.voc.beta;

public final class Manifest {
  public static final class permission {
        /**
         * One-slot cache that the static block fills only while slot 0 is still null.
         */
        public static final String[] decodedStrings = new String[1];
        public static final String C2D_MESSAGE;

        static {
            String permissionName = decodedStrings[0];
            if (permissionName == null) {
                char[] chars = xorDecode(""
                        .toCharArray(),
                        new char[]{});
                // Interning gives the result the same instance as any equal string constant.
                permissionName = new String(chars).intern();
                decodedStrings[0] = permissionName;
            }
            C2D_MESSAGE = permissionName;
        }

        // XORs data in place with the repeating key
        static char[] xorDecode(char[] data, char[] key) {
            int keyIndex = 0;
            // When data is non-empty, the key must be non-empty, or reading key[0] fails.
            for (int i = 0; i < data.length; i++) {
                data[i] = (char) (key[keyIndex] ^ data[i]);
                keyIndex++;
                // The key index wraps to 0, so a 2-char key over 5 data chars uses key positions
                // 0,1,0,1,0.
                if (keyIndex >= key.length) {
                    keyIndex = 0;
                }
            }
            return data;
        }
    }
}
