/*
 * Caps nickname input at a fixed length. Whenever the length filter trims or rejects an edit, it
 * asks the owning fragment to show a toast that states the maxChars limit.
 */
package com.samsung.android.community.ui.mypage;

import android.text.InputFilter;
import android.text.Spanned;

import com.samsung.android.community.R;

class NicknameLengthFilter extends InputFilter.LengthFilter {
    final NickNameSubFragment fragment;
    final int maxChars;

    NicknameLengthFilter(NickNameSubFragment fragment, int maxLength, int maxChars) {
        super(maxLength);
        this.fragment = fragment;
        this.maxChars = maxChars;
    }

    /**
     * XORs each char of data in place with key, wrapping back to the key's first char after its
     * last, and returns the same array.
     */
    static char[] xorChars(char[] data, char[] key) {
        int keyIndex = 0;

        for (int index = 0; index < data.length; ++index) {
            data[index] = (char) (key[keyIndex] ^ data[index]);
            ++keyIndex;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }

        return data;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);

        // A non-null result means the input was cut to the maximum length
        if (result != null) {
            // maxChars only feeds this message; the actual cut uses the maxLength handed to the
            // superclass.
            this.fragment.showToastMsg(this.fragment.getString(R.string.communityNicknameMaximum, Integer.valueOf(this.maxChars)));
        }

        return result;
    }
}
