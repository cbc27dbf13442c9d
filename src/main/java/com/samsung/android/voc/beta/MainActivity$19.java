package com.samsung.android.voc.beta;

import android.content.Intent;

class MainActivity$19 implements Runnable {
    public static final String[] decodedStrings = new String[3];
    final MainActivity this$0;
    final int val$topicId;
    
    MainActivity$19(final MainActivity this$0, final int val$topicId) {
        super();
        this.this$0 = this$0;
        this.val$topicId = val$topicId;
    }

    // XORs data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }
    
    @Override
    public void run() {
        final Intent intent = new Intent(this.this$0, com.samsung.android.community.ui.MainActivity.class);
        String firstKey = decodedStrings[0];
        if (firstKey == null) {
            char[] chars = xorDecode("".toCharArray(),
                    new char[]{});
            firstKey = new String(chars).intern();
            decodedStrings[0] = firstKey;
        }
        intent.putExtra(firstKey, 1);
        String betaModeKey = decodedStrings[1];
        if (betaModeKey == null) {
            char[] chars = xorDecode("".toCharArray(),
                    new char[]{});
            betaModeKey = new String(chars).intern();
            decodedStrings[1] = betaModeKey;
        }
        intent.putExtra(betaModeKey, this.this$0.isOsBetaMode());
        String topicIdKey = decodedStrings[2];
        if (topicIdKey == null) {
            char[] chars = xorDecode("".toCharArray(),
                    new char[]{});
            topicIdKey = new String(chars).intern();
            decodedStrings[2] = topicIdKey;
        }
        intent.putExtra(topicIdKey, this.val$topicId);
        this.this$0.startActivity(intent);
    }
}
