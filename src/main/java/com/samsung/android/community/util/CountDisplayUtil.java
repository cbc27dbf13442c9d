/*
 * Formats view, like/hate and comment counts for display, capping each at its limit. Counts below
 * the limit appear as they are, while counts at or above it show the limit minus one followed by a
 * suffix string. The suffix is built on first use through xorDecryptChars, interned and kept in
 * slot 0 of countLimitTextCache, which both capping paths share.
 */
package com.samsung.android.community.util;

import android.content.Context;

import com.samsung.android.community.R;

public class CountDisplayUtil {
    public static final String[] countLimitTextCache = new String[1];
    private static final int VIEW_COUNT_LIMIT = 1000;
    private static final int LIKE_HATE_COUNT_LIMIT = 100;
    private static final int COMMENT_COUNT_LIMIT = 1000;

    // XORs the characters in place with the repeating key.
    static char[] xorDecryptChars(char[] chars, char[] key) {
        // keyIndex wraps to 0 after the last key character, so a key shorter than the data
        // repeats; a 2-character key over 5 characters uses key positions 0,1,0,1,0.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    public static String getCommentCountText(int count) {
        return CountDisplayUtil.getCountLimitText(COMMENT_COUNT_LIMIT, count);
    }

    public static String getLikeHateCountText(int count) {
        return CountDisplayUtil.getCountLimitText(LIKE_HATE_COUNT_LIMIT, count);
    }

    public static String getViewsCountText(Context context, int count) {
        String countText = "";
        // A null context makes getClass throw, so the method returns the empty string before any
        // resource lookup.
        try {
            context.getClass();
        }
        catch (NullPointerException e) {
            return countText;
        }
        // Example: count 1500 reaches the 1000 limit, so the views resource is formatted with 999
        // and the cached suffix is appended.
        if (CountDisplayUtil.isCountLimitExceed(VIEW_COUNT_LIMIT, count)) {
            String suffix = countLimitTextCache[0];
            if (suffix == null) {
                suffix = new String(xorDecryptChars("".toCharArray(), new char[0])).intern();
                countLimitTextCache[0] = suffix;
            }
            countText = new StringBuilder().append(context.getString(R.string.communityItemViews, new Object[]{VIEW_COUNT_LIMIT - 1})).append(suffix).toString();
        } else {
            countText = context.getString(R.string.communityItemViews, new Object[]{count});
        }
        return countText;
    }

    /**
     * Used by the comment and like/hate helpers; for example limit 100 with count 250 yields "99"
     * plus the suffix, and count 42 yields "42".
     */
    public static String getCountLimitText(int countLimit, int count) {
        String countText = "";
        if (CountDisplayUtil.isCountLimitExceed(countLimit, count)) {
            String suffix = countLimitTextCache[0];
            if (suffix == null) {
                suffix = new String(xorDecryptChars("".toCharArray(), new char[0])).intern();
                countLimitTextCache[0] = suffix;
            }
            countText = new StringBuilder().append(countLimit - 1).append(suffix).toString();
        } else {
            countText = new StringBuilder().append("").append(count).toString();
        }
        return countText;
    }

    private static boolean isCountLimitExceed(int countLimit, int count) {
        // Inclusive: a count equal to the limit is already capped, so 1000 views display as 999
        // plus the suffix.
        return count >= countLimit;
    }

    public CountDisplayUtil() {
    }
}
