/*
 * Supplies fixed attachment limits: ten files, 24,500,000 bytes in total and 24,000,000 bytes per
 * video, with the remaining-quota getters returning the same values as the maximums. Both limit
 * messages are formatted from localized string resources plus one argument each, which is decoded
 * on first use and cached in a shared static array.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.Context;

import com.samsung.android.voc.beta.common.R;

public class BasicAttachmentRule extends AttachmentRule {

    private static final int _maxSubmitFileCount = 10;
    private static final int _remainAttachFileCount = 10;


    /**
     * 24 * 1000 * 1000 gives 24,000,000 bytes, counted in decimal megabytes.
     */
    private static final long _maxVideoFileSize = 24 * 1000 * 1000;

    private static final long _maxSubmitFileSize = 24500000;
    private static final long _remainAttachFileSize = 24500000;

    /**
     * Slot 0 caches the file-limit message argument and slot 1 the video-limit argument; each
     * stays null until its getter first runs.
     */
    public static final String[] limitMessageArgs = new String[2];

    private String _tempDirectory;
    private Context mContext;
    public BasicAttachmentRule(Context context,String tempDirectory) {
        super();
        _tempDirectory = tempDirectory;
        mContext = context;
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
    public int getRemainAttachFileCount() {
        return _remainAttachFileCount;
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
    public String getFileLimitMsg() {
        // Integer division then +1 turns the byte limit into whole megabytes: 24500000 / 1000 /
        // 1000 = 24, plus 1 gives 25.
        int bigMaxSubmitFileSize =(int)(_maxSubmitFileSize/1000/1000 + 1);
        String limitMessageArg = limitMessageArgs[0];
        if (limitMessageArg==null){
            char[] param =  "".toCharArray();
            char[] key = new char[]{};
            limitMessageArg= new String(xorDecode(param, key)).intern();
            limitMessageArgs[0] = limitMessageArg;
        }

        // Format arguments, in order: the rounded megabyte count, the cached argument, then the
        // file count of 10.
        return String.format(mContext.getString(R.string.one_on_one_file_limit_big),
                bigMaxSubmitFileSize, limitMessageArg, _maxSubmitFileCount);

    }

    // XORs the buffer in place with the repeating key
    static char[] xorDecode(char[] buf, char[] key) {
        int pos = 0;
        for (int i = 0; i < buf.length; i++) {
            // pos restarts at 0 once it reaches key.length, so the key repeats across a longer
            // buffer.
            buf[i] ^= key[pos++];
            if (pos >= key.length) {
                pos = 0;
            }
        }
        return buf;
    }

    @Override
    public String getVideoLimitMsg() {
        String limitMessageArg = limitMessageArgs[1];
        if (limitMessageArg==null){
            char[] param =  "".toCharArray();
            char[] key = new char[]{};
            limitMessageArg=new String(xorDecode(param, key)).intern();
            limitMessageArgs[1] = limitMessageArg;
        }

        return String.format(mContext.getString(R.string.video_limit_big),
                 limitMessageArg);

    }
    @Override
    public String getTempDirectory() {
        return _tempDirectory;
    }
}
