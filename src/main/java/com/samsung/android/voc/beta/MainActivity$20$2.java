package com.samsung.android.voc.beta;

import android.content.DialogInterface;

class MainActivity$20$2 implements DialogInterface.OnClickListener {
    public static final String[] decodedStrings = new String[1];
    final MainActivity$20 this$1;
    
    MainActivity$20$2(final MainActivity$20 this$1) {
        super();
        this.this$1 = this$1;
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
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        MainActivity activity = this.this$1.this$0;
        String actionLink = decodedStrings[0];
        if (actionLink == null) {
            char[] chars = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            actionLink = new String(chars).intern();
            decodedStrings[0] = actionLink;
        }
        activity.performActionLink(actionLink, false);
    }
}
