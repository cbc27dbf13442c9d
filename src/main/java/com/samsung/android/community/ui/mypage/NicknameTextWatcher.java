/*
 * Refreshes a counter view with the nickname's current length against maxChars after every edit,
 * then notifies the fragment's state machine. The count format is built once on first use and kept
 * in a static one-slot cache shared by all instances. A TEXT_CHANGED message is sent only when
 * none is already queued, so rapid typing leaves at most one pending message.
 */
package com.samsung.android.community.ui.mypage;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class NicknameTextWatcher implements TextWatcher {
    public static final String[] countFormatCache = new String[1];
    final NickNameSubFragment fragment;
    final TextView countView;
    final int maxChars;

    NicknameTextWatcher(NickNameSubFragment fragment, TextView countView, int maxChars) {
        this.fragment = fragment;
        this.countView = countView;
        this.maxChars = maxChars;
    }

    /**
     * Same in-place XOR as the filter's helper: key chars repeat cyclically over data, and the
     * input array itself is returned.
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
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The length comes from the fragment's edit text, not from the text argument passed in.
        int length = this.fragment.mNickNameET.getText().length();
        TextView view = this.countView;
        String format = countFormatCache[0];
        if (format == null) {
            char[] chars = xorChars("".toCharArray(), new char[0]);
            format = (new String(chars)).intern();
            countFormatCache[0] = format;
        }

        Object[] args = new Object[]{length, this.maxChars};
        view.setText(String.format(format, args));
        NickNameSubFragment.NicknameSM stateMachine = this.fragment.mNicknameSM;
        // With no state machine the counter still updates, but no message is sent.
        if (stateMachine == null) {
            return;
        }

        if (!this.fragment.mNicknameSM.hasMessage(NickNameSubFragment.Msg.TEXT_CHANGED.ordinal())) {
            this.fragment.sendMessage(NickNameSubFragment.Msg.TEXT_CHANGED.ordinal());
        }
    }
}
