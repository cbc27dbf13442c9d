/*
 * Holds the attachment limits, user-facing limit messages and temp directory name for one composer
 * screen type, chosen by a MainActivity.ComposerFragmentOpenType value. The constructor stores the
 * Context, then calls initTempDirectory and setType in that order, so every field is filled from
 * one type before any getter is used. String constants come from the shared stringCache array:
 * each slot is filled on first use by decodeChars and reused afterwards, so the static block and
 * both switch methods read the same values. Callers update the remaining count and size through
 * setters, and getCapacity sums file sizes on disk so callers can compare them with those limits.
 */
package com.samsung.android.voc.beta.composer;

import android.content.Context;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.common.util.AttachmentRule;

import java.io.File;
import java.util.List;

public class ComposerAttachmentRule extends AttachmentRule {
    /**
     * Directory name constants, each filled once in the static block from a fixed stringCache
     * slot: OS beta feedbacks 2, send feedback 3, opinion 4, beta feedback 5, internal VOC 6, app
     * feedback 7, report 8, one-on-one 9.
     */
    protected static final String DIR_APP_FEEDBACK;
    protected static final String DIR_BETA_FEEDBACK;
    protected static final String DIR_INTERNAL_VOC;
    protected static final String DIR_OPINION;
    protected static final String DIR_OS_BETA_FEEDBACKS;
    protected static final String DIR_ONE_ON_ONE;
    protected static final String DIR_REPORT;
    protected static final String DIR_SEND_FEEDBACK;
    // Lazily decoded string constants, indexed by slot
    public static final String[] stringCache = new String[10];

    static {
        // Every block below has the same shape: if the slot is still null, decode it, intern it
        // and store it, otherwise reuse the cached string; the result is then assigned to one
        // constant.
        String value;
        // Slot 2 is also read by initTempDirectory and setType for OS_BETA_FEEDBACK, so they get
        // this same interned instance rather than decoding again.
        if ((stringCache[2] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[2] = value;
        } else {
            value = stringCache[2];
        }
        DIR_OS_BETA_FEEDBACKS = value;
        // Slot 3 is the value initTempDirectory uses for REPORT, ASK and any unmatched type.
        if (stringCache[3] == null) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[3] = value;
        } else {
            value = stringCache[3];
        }
        DIR_SEND_FEEDBACK = value;
        if ((stringCache[7] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[7] = value;
        } else {
            value = stringCache[7];
        }
        DIR_APP_FEEDBACK = value;
        if ((stringCache[6] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[6] = value;
        } else {
            value = stringCache[6];
        }
        DIR_INTERNAL_VOC = value;
        if ((stringCache[5] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[5] = value;
        } else {
            value = stringCache[5];
        }
        DIR_BETA_FEEDBACK = value;
        if ((stringCache[4] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[4] = value;
        } else {
            value = stringCache[4];
        }
        DIR_OPINION = value;
        // Slots 8 and 9 are read only in this static block; nothing in initTempDirectory or
        // setType refers to them.
        if ((stringCache[8] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[8] = value;
        } else {
            value = stringCache[8];
        }
        DIR_REPORT = value;
        if ((stringCache[9] == null)) {
            char[] decoded = decodeChars("".toCharArray(), new char[]{});
            value = new String(decoded).intern();
            stringCache[9] = value;
        } else {
            value = stringCache[9];
        }
        DIR_ONE_ON_ONE = value;
    }

    /**
     * Needed by setType to load string resources, so it must be assigned before setType runs.
     */
    protected Context _context;
    /**
     * Upper limits set by setType; file sizes are byte counts compared against lengths that
     * getCapacity returns.
     */
    protected int _maxSubmitFileCount;
    protected long _maxSubmitFileSize;
    /**
     * Remaining allowance, reset to the maxima on every setType call and afterwards changed only
     * through the setters.
     */
    protected int _remainAttachFileCount;
    protected long _remainAttachFileSize;
    /**
     * Directory name picked from stringCache by initTempDirectory, and set again by setType for
     * OS_BETA_FEEDBACK.
     */
    protected String _tempDirectory;
    protected long _maxVideoFileSize;
    /**
     * Formatted messages built from string resources in setType; they stay null until setType has
     * run.
     */
    protected String VIDEO_LIMIT_MSG;
    protected String FILE_LIMIT_MSG;

    /**
     * Order matters: _context is assigned first because setType calls getString on it, and setType
     * runs after initTempDirectory, so for OS_BETA_FEEDBACK its own directory assignment is the
     * final one.
     */
    public ComposerAttachmentRule(android.content.Context context, com.samsung.android.voc.beta.MainActivity.ComposerFragmentOpenType type) {
        _context = context;
        initTempDirectory(type);
        setType(type);
    }

    // XORs the chars in place with a repeating key
    static char[] decodeChars(char[] chars, char[] key) {
        // The key index advances once per char and wraps with modulo, so with a three-char key it
        // runs 0, 1, 2, 0, 1 and so on; the input array is overwritten and the same array is
        // returned.
        int i = 0;
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (key[i] ^ chars[j]);
            int next = i + 1;
            int wrapped = next % key.length;
            i = wrapped;
        }
        return chars;
    }

    /**
     * Adds up the on-disk size in bytes of every path in the list and returns the total, starting
     * from 0 for an empty list.
     */
    public long getCapacity(List<String> list) {
        int i = 0;
        long capacity = 0L;
        // The counters i and j both start at 0 and step by one each pass, so list.get(i) reads the
        // same element j would.
        for (int j = 0; j < list.size(); j++) {
            File file = new File(list.get(i));
            // File.length returns 0 for a path that does not exist, so a missing file adds
            // nothing; for example files of 3,000 and 5,000 bytes give a total of 8,000.
            long fileLength = file.length();
            long total = capacity + fileLength;
            int next = i + 1;
            int nextIndex = next;
            capacity = total;
            i = nextIndex;
        }
        return capacity;
    }

    /**
     * Returns the message built by setType; it is null only if setType was never called, which the
     * constructor rules out.
     */
    public String getFileLimitMsg() {
        return FILE_LIMIT_MSG;
    }

    public int getMaxSubmitFileCount() {
        return _maxSubmitFileCount;
    }

    public long getMaxSubmitFileSize() {
        return _maxSubmitFileSize;
    }

    public long getMaxVideoFileSize() {
        return _maxVideoFileSize;
    }

    /**
     * Reflects the last setter call, or the maximum count if no setter has been called since
     * setType.
     */
    public int getRemainAttachFileCount() {
        return _remainAttachFileCount;
    }

    public long getRemainAttachFileSize() {
        return _remainAttachFileSize;
    }

    public String getTempDirectory() {
        return _tempDirectory;
    }

    public String getVideoLimitMsg() {
        return VIDEO_LIMIT_MSG;
    }

    /**
     * Maps the screen type to a directory name through a stringCache slot, filling the slot on
     * first use exactly as the static block does, so the values match the DIR_ constants in the
     * same slots.
     */
    public void initTempDirectory(com.samsung.android.voc.beta.MainActivity.ComposerFragmentOpenType type) {
        switch (type) {
            // REPORT reads slot 3, the same slot as ASK and the default branch, not slot 8 that
            // DIR_REPORT uses.
            case REPORT: {
                String directory;
                if ((stringCache[3] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[3] = directory;
                } else {
                    directory = stringCache[3];
                }
                _tempDirectory = directory;
                break;
            }
            // Opinion, beta feedback, internal VOC and app feedback read slots 4, 5, 6 and 7 in
            // turn, matching DIR_OPINION, DIR_BETA_FEEDBACK, DIR_INTERNAL_VOC and
            // DIR_APP_FEEDBACK.
            case OPINION: {
                String directory;
                if ((stringCache[4] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[4] = directory;
                } else {
                    directory = stringCache[4];
                }
                _tempDirectory = directory;
                break;
            }
            case BETA_FEEDBACK: {
                String directory;
                if ((stringCache[5] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[5] = directory;
                } else {
                    directory = stringCache[5];
                }
                _tempDirectory = directory;
                break;
            }
            case INTERNAL_VOC: {
                String directory;
                if ((stringCache[6] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[6] = directory;
                } else {
                    directory = stringCache[6];
                }
                _tempDirectory = directory;
                break;
            }
            case APP_FEEDBACK: {
                String directory;
                if ((stringCache[7] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[7] = directory;
                } else {
                    directory = stringCache[7];
                }
                _tempDirectory = directory;
                break;
            }
            // Slot 2 is the DIR_OS_BETA_FEEDBACKS value; setType writes this same value again for
            // this type.
            case OS_BETA_FEEDBACK: {
                String directory;
                if ((stringCache[2] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[2] = directory;
                } else {
                    directory = stringCache[2];
                }
                _tempDirectory = directory;
                break;
            }
            // ASK reads slot 3, the same slot as REPORT and the default branch.
            case ASK: {
                String directory;
                if ((stringCache[3] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[3] = directory;
                } else {
                    directory = stringCache[3];
                }
                _tempDirectory = directory;
                break;
            }
            // Any type not listed above falls back to slot 3 as well, so _tempDirectory is always
            // set.
            default: {
                String directory;
                if ((stringCache[3] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[3] = directory;
                } else {
                    directory = stringCache[3];
                }
                _tempDirectory = directory;
                break;
            }
        }
    }

    /**
     * Stores the value as given; it is not checked against _maxSubmitFileCount, and a later
     * setType call resets it.
     */
    public void setRemainAttachFileCount(int count) {
        _remainAttachFileCount = count;
    }

    /**
     * Stores the byte value as given, with no check against _maxSubmitFileSize; setType overwrites
     * it with the maximum.
     */
    public void setRemainAttachFileSize(long size) {
        _remainAttachFileSize = size;
    }

    /**
     * Loads count, size and video limits for the type, resets the remaining allowance to those
     * maxima and builds both messages. ASK alone gets the smaller limits; every other branch,
     * including default, uses the larger set.
     */
    public void setType(com.samsung.android.voc.beta.MainActivity.ComposerFragmentOpenType type) {
        switch (type) {
            case REPORT: {
                // Ten files and 24,500,000 bytes in total, with a single video capped at
                // 24,000,000 bytes, which leaves 500,000 bytes of room under the total limit.
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                // Copying the maxima here means each type switch starts with a full allowance,
                // discarding any earlier setter values.
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                // The message arguments go in the order size, unit label, count: 25 with the MB
                // unit string and 10, which states the byte limits above in rounded form.
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                // Slot 1 holds the video limit text for every non-ASK branch; whichever branch
                // runs first decodes it and the rest reuse it.
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            case OPINION: {
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            case BETA_FEEDBACK: {
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            case INTERNAL_VOC: {
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            case APP_FEEDBACK: {
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            // Same limits as the other large types, but this branch also assigns _tempDirectory
            // from slot 2, which is why the constructor must call setType after initTempDirectory.
            case OS_BETA_FEEDBACK: {
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                String directory;
                if ((stringCache[2] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    directory = new String(decoded).intern();
                    stringCache[2] = directory;
                } else {
                    directory = stringCache[2];
                }
                _tempDirectory = directory;
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            // Smaller limits: five files, 9,500,000 bytes total, and a video cap derived as
            // 9,500,000 minus 500,000, which gives 9,000,000 bytes.
            case ASK: {
                _maxSubmitFileCount = 5;
                _maxSubmitFileSize = 9500000L;
                _maxVideoFileSize = _maxSubmitFileSize - 500000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                // Uses the non-big resource variants, filled with 10, the MB unit and 5 to match
                // the smaller limits.
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(10);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(5);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                // Slot 0 is read only in this ASK branch and holds the video limit text for the
                // smaller set.
                if ((stringCache[0] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[0] = videoLimit;
                } else {
                    videoLimit = stringCache[0];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
            // Any unlisted type gets the same large limits and messages as REPORT, so every field
            // is set whatever type is passed.
            default: {
                _maxSubmitFileCount = 10;
                _maxSubmitFileSize = 24500000L;
                _maxVideoFileSize = 24000000L;
                _remainAttachFileCount = _maxSubmitFileCount;
                _remainAttachFileSize = _maxSubmitFileSize;
                String fileLimitFormat = _context.getString(R.string.one_on_one_file_limit_big);
                Object[] fileLimitArgs = new Object[3];
                fileLimitArgs[0] = Integer.valueOf(25);
                fileLimitArgs[1] = _context.getString(R.string.unit_mb);
                fileLimitArgs[2] = Integer.valueOf(10);
                FILE_LIMIT_MSG = String.format(fileLimitFormat, fileLimitArgs);
                String videoLimitFormat = _context.getString(R.string.video_limit_big);
                Object[] videoLimitArgs = new Object[1];
                String videoLimit;
                if ((stringCache[1] == null)) {
                    char[] decoded = decodeChars("".toCharArray(), new char[]{});
                    videoLimit = new String(decoded).intern();
                    stringCache[1] = videoLimit;
                } else {
                    videoLimit = stringCache[1];
                }
                videoLimitArgs[0] = videoLimit;
                VIDEO_LIMIT_MSG = String.format(videoLimitFormat, videoLimitArgs);
                break;
            }
        }
    }
}
