/*
 * Holds one row of level history (level name, cause, date), either passed in directly or copied
 * from a LevelHistoryVO. The VO constructor keeps only the part of the date that comes before the
 * first occurrence of the separator cached in slot 0. When the separator is absent, it logs the
 * slot-1 message and leaves the date null. Getters return the stored fields unchanged.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import com.samsung.android.loyalty.network.model.membership.LevelHistoryVO;
import com.samsung.android.voc.beta.common.util.Log;

public class LevelHistoryData {
    public static final String[] historyDataStringCache = new String[2];

    private String mLevel;
    private String mCause;
    private String mDate;

    public LevelHistoryData(String level, String cause, String mDate) {
        this.mLevel = level;
        this.mCause = cause;
        this.mDate = mDate;
    }

    public LevelHistoryData(LevelHistoryVO vo) {
        this.mLevel = vo.getLevelName();
        this.mCause = vo.getDetail();
        String tempDate = vo.getDate();
        // Returning here leaves mDate null while level and cause are already set, so callers of
        // getDate must allow null.
        if (tempDate.indexOf((historyDataStringCache[0] != null ? historyDataStringCache[0] : (historyDataStringCache[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern()))) < 0) {
            Log.error(historyDataStringCache[1] != null ? historyDataStringCache[1] : (historyDataStringCache[1] = new String(xorDecode("".toCharArray(), new char[]{})).intern()));
            return;
        }
        // Slot 0 was filled by the check above; if the separator first appears at index 10, the
        // stored date is the first 10 characters.
        this.mDate = tempDate.substring(0, tempDate.indexOf(historyDataStringCache[0] != null ? historyDataStringCache[0] : (historyDataStringCache[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern())));
    }

    // XORs the characters in place with a repeating key.
    static char[] xorDecode(char[] in, char[] key) {
        // The key index wraps to 0 at key.length, repeating the key across the input.
        int j = 0;
        for (int i = 0; i < in.length; i++) {
            in[i] = (char) (key[j] ^ in[i]);
            j++;
            if (j >= key.length) {
                j = 0;
            }
        }
        return in;
    }

    public String getLevel() {
        return this.mLevel;
    }

    public String getCause() {
        return this.mCause;
    }

    public String getDate() {
        return this.mDate;
    }
}
