/*
 * Supplies the fixed attachment limits and limit messages that this AttachmentRule reports: caps
 * on total submit size, file count, remaining count and size, and video size, plus a temp
 * directory path. Directory strings are resolved once in the static initializer. Message arguments
 * are resolved on first use and kept in the shared STRING_CACHE, so later calls reuse them. The
 * Context given to the constructor is needed only to load the message format resources.
 */
package com.samsung.android.loyalty.ui.member;

import android.content.Context;

import com.samsung.android.loyalty.R;
import com.samsung.android.voc.beta.common.util.AttachmentRule;

public class RegisterDeviceAttachmentRule extends AttachmentRule {

    // Strings are kept XOR-encoded and decoded lazily into this cache.
    public static final String[] STRING_CACHE = new String[3];

    /**
     * Submit and remaining size caps are both 24,500,000 bytes, and the video cap of 24,000,000 is
     * slightly lower, so a video that passes its own cap still fits the total.
     */
    private static final long _maxSubmitFileSize = 24500000;
    private static final int _maxSubmitFileCount = 10;
    private static final int _remainAttachFileCount = 10;
    private static final long _remainAttachFileSize = 24500000;
    private static final long _maxVideoFileSize = 24000000;
    /**
     * Both directory constants are final but set in the static block below, which runs once when
     * the class loads.
     */
    private static final String _tempDirectory;
    private static final String DIR_REGISTER_DEVICE;

    private Context mContext;

    static {
        // Each string is decoded at most once and then read back from the cache slot, since
        // intern() returns one shared instance per distinct text.
        String tempDirectory = STRING_CACHE[0];
        if (tempDirectory == null) {
            tempDirectory = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = tempDirectory;
        }
        _tempDirectory = tempDirectory;
        String registerDeviceDirectory = STRING_CACHE[0];
        if (registerDeviceDirectory == null) {
            registerDeviceDirectory = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = registerDeviceDirectory;
        }
        DIR_REGISTER_DEVICE = registerDeviceDirectory;
    }

    /**
     * The context must stay non-null, because both message getters call getString on it.
     */
    public RegisterDeviceAttachmentRule(Context context) {
        mContext = context;
    }

    /**
     * XORs each char of data with a key char in place, cycling the key when it runs out; data
     * {5,6,7} with key {1,2} becomes {4,4,6}. Empty data returns at once, but non-empty data with
     * an empty key throws ArrayIndexOutOfBoundsException.
     */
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
    public long getMaxSubmitFileSize() {
        return _maxSubmitFileSize;
    }

    @Override
    public int getMaxSubmitFileCount() {
        return _maxSubmitFileCount;
    }

    @Override
    public int getRemainAttachFileCount() {
        return _remainAttachFileCount;
    }

    @Override
    public long getRemainAttachFileSize() {
        return _remainAttachFileSize;
    }

    @Override
    public long getMaxVideoFileSize() {
        return _maxVideoFileSize;
    }

    @Override
    public String getTempDirectory() {
        return _tempDirectory ;
    }

    @Override
    public String getFileLimitMsg() {
        // The resource format receives two arguments, each taken from the cache or decoded and
        // cached on first use.
        String format = mContext.getString(R.string.file_total_size_limit_exceed);
        String first = STRING_CACHE[1];
        if (first == null) {
            first = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[1] = first;
        }
        String second = STRING_CACHE[2];
        if (second == null) {
            second = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[2] = second;
        }
        return String.format(format, first, second);
    }

    @Override
    public String getVideoLimitMsg() {
        // The video message fills its format with one cached argument.
        String format = mContext.getString(R.string.video_limit_big);
        String size = STRING_CACHE[1];
        if (size == null) {
            size = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[1] = size;
        }
        return String.format(format, size);
    }
}
