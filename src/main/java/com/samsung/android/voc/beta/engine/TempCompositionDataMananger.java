/*
 * Keeps one TempCompositionData object for each of three type strings (the VOC_FEEDBACK, OPINION
 * and OS_BETA_FEEDBACK constants) in memory and serializes it to a per-type file under the app's
 * private files directory. Each public method first maps the type string to slot 0, 1 or 2. It
 * then builds that slot's path from the files directory, a per-type directory segment and two
 * shared trailing segments. saveData stores the target directory in _tempDirectory and caches the
 * object before writeData serializes it, so writeData depends on that earlier call. loadData and
 * writeData share one read-write lock, and removeExpiredData deletes any of the three files older
 * than EXPIRED_PERIOD.
 */
package com.samsung.android.voc.beta.engine;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TempCompositionDataMananger {
    /**
     * Log tag, set to the simple class name in the static block.
     */
    private static final String _TAG;

    /**
     * Cache of the eight string values: slots 0 to 2 are the type names, 3 to 5 the per-type
     * directory segments, and 6 and 7 the segments appended after a directory. Every use checks
     * the slot for null and fills it on first use, so later reads reuse the stored interned
     * string.
     */
    public static final String[] decodedStrings;
    /**
     * Age limit in milliseconds, compared against the current time minus a file's last-modified
     * time: 259200000 / 86400000 = 3, so three days.
     */
    protected static final long EXPIRED_PERIOD = 259200000L;
    protected static final String OPINION;
    protected static final String OS_BETA_FEEDBACK;
    protected static final String TEMP_DIR_PATH_OPINION;
    protected static final String TEMP_DIR_PATH_OS_BETA_FEEDBACK;
    protected static final String TEMP_DIR_PATH_VOC_FEEDBACK;
    protected static final String TEMP_MAP_FILE_NAME;
    protected static final String VOC_FEEDBACK;
    /**
     * Used only for getFilesDir, which is the root of every path built here.
     */
    protected Context _context;
    /**
     * Read view of _readWriteLock, held by loadData while it opens and deserializes a file.
     */
    protected Lock _readLock;
    /**
     * Single lock behind both views, so loadData readers and writeData writers on the same manager
     * exclude each other while several readers can run together.
     */
    protected ReadWriteLock _readWriteLock;
    /**
     * Directory chosen by the latest saveData call with a recognised type; writeData writes into
     * it, so writeData returns false if no such save has happened yet.
     */
    protected File _tempDirectory;
    /**
     * Cached object for slot 1, set by saveData, cleared by removeData and returned directly by
     * loadData when non-null.
     */
    protected TempCompositionData _opinionData;
    protected TempCompositionData _osBetaFeedbackData;
    /**
     * Write view of _readWriteLock, held by writeData for the whole serialization.
     */
    protected Lock _writeLock;
    protected TempCompositionData _vocFeedbackData;

    static {
        // The array has to exist before the constants below read their slots; every slot starts
        // null, so each expression computes and stores its value.
        decodedStrings  = new String[8];
        _TAG = TempCompositionDataMananger.class.getSimpleName();

        // A filled slot is reused; otherwise xorDecode's result becomes a String, is interned and
        // stored in the slot, and the same value is assigned to the constant.
        VOC_FEEDBACK = null != decodedStrings[0] ? decodedStrings[0] : (decodedStrings[0] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
        OPINION = null != decodedStrings[1] ? decodedStrings[1] : (decodedStrings[1] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
        OS_BETA_FEEDBACK = null != decodedStrings[2] ? decodedStrings[2] : (decodedStrings[2] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
        TEMP_DIR_PATH_VOC_FEEDBACK = null != decodedStrings[3] ? decodedStrings[3] : (decodedStrings[3] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
        TEMP_DIR_PATH_OPINION = null != decodedStrings[4] ? decodedStrings[4] : (decodedStrings[4] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
        TEMP_DIR_PATH_OS_BETA_FEEDBACK = null != decodedStrings[5] ? decodedStrings[5] : (decodedStrings[5] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
        // Slot 6 has no named constant and is filled lazily the first time a path is built.
        TEMP_MAP_FILE_NAME = null != decodedStrings[7] ? decodedStrings[7] : (decodedStrings[7] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern());
    }

    /**
     * Applies a repeating-key XOR in place, pairing each character of the first array with the key
     * character at keyIndex. For a 5-character input and a 2-character key, the key indices used
     * are 0, 1, 0, 1, 0. A non-empty input with an empty key throws ArrayIndexOutOfBoundsException
     * on the first character.
     */
    static char[] xorDecode(char[] currentStringChars, char[] decodingKeyChars) {
        int keyIndex = 0;
        for (int i = 0; i < currentStringChars.length; i++) {
            currentStringChars[i] = (char) (currentStringChars[i] ^ decodingKeyChars[keyIndex]);
            keyIndex++;
            // Wraps the key index back to 0 after the key's last element, so a short key repeats
            // across a longer input.
            if (keyIndex >= decodingKeyChars.length) {
                keyIndex = 0;
            }
        }
        // Returns the array it was given, now modified, so callers pass a fresh array from
        // toCharArray.
        return currentStringChars;
    }

    /**
     * Starts with empty caches and no target directory; the caches fill only through saveData.
     */
    public TempCompositionDataMananger(Context context) {
        _vocFeedbackData = null;
        _opinionData = null;
        _osBetaFeedbackData = null;
        _context = null;
        _tempDirectory = null;
        _context = context;
        // Both views come from this one ReentrantReadWriteLock; views taken from separate lock
        // objects would not make readers and writers exclude each other.
        ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        _readWriteLock = readWriteLock;
        _writeLock = readWriteLock.writeLock();
        _readLock = _readWriteLock.readLock();
    }

    /**
     * Reports whether the type's serialized file exists on disk, ignoring the in-memory cache. An
     * unrecognised type leaves typeIndex at -1, matches no case below and yields false. A null
     * type throws NullPointerException from hashCode.
     */
    public boolean isExistSaveFile(String type) {
        String path = null;
        // slot of the type: 0 voc feedback, 1 opinion, 2 OS beta feedback, -1 unknown
        int typeIndex = -1;
        // The hash code picks a candidate case and equals confirms it, because different strings
        // can share a hash; a matching hash with different text stays at -1.
        switch (type.hashCode()) {
            case -1608884358:
                if (type.equals(decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 0;
                }
                break;
            case -541507742:
                if (type.equals(decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 1;
                }
                break;
            case 711944665:
                if (type.equals(decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 2;
                }
                break;
        }
        switch (typeIndex) {
            case 0:
                // The path is the files directory plus the type segment (slot 3) plus slots 6 and
                // 7. The other cases differ only in the type segment (slot 4 or 5), and loadData,
                // removeData and removeExpiredData join the same pieces.
                path = (_context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[3] != null ? decodedStrings[3] :
                        (decodedStrings[3] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                        (decodedStrings[6] != null ? decodedStrings[6] :
                                (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                        (decodedStrings[7] != null ? decodedStrings[7] :
                                (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) )).toString();
                if(new File(path).exists()) {
                    return true;
                }
                break;
            case 1:
                path = (_context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[4] != null ? decodedStrings[4] :
                                (decodedStrings[4] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                        (decodedStrings[6] != null ? decodedStrings[6] :
                                (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                        (decodedStrings[7] != null ? decodedStrings[7] :
                                (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) )).toString();
                if (new File(path).exists()) {
                    return true;
                }

                break;
            case 2:
                path = (_context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[5] != null ? decodedStrings[5] :
                                (decodedStrings[5] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                        (decodedStrings[6] != null ? decodedStrings[6] :
                                (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                        (decodedStrings[7] != null ? decodedStrings[7] :
                                (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) )).toString();
                if (new File(path).exists()) {
                    return true;
                }

                break;
        }

        // Reached for an unrecognised type or when the type's file is absent.
        return false;
    }

    /**
     * Returns the cached object for the type when one is set; otherwise it deserializes the type's
     * file under the read lock. A freshly read object is returned but not stored in the cache
     * field, so later calls with an empty cache read the file again. Returns null for an
     * unrecognised type, a missing or unreadable file, or a stored object of another class.
     */
    public TempCompositionData loadData(String type) {
        // slot of the type: 0 voc feedback, 1 opinion, 2 OS beta feedback, -1 unknown
        int typeIndex = -1;
        switch (type.hashCode()) {
            case -1608884358:
                if (type.equals(decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 0;
                }
                break;
            case -541507742:
                if (type.equals(decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 1;
                }
                break;
            case 711944665:
                if (type.equals(decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 2;
                }
                break;
        }

        String path = null;
        TempCompositionData cachedData = null;
        TempCompositionData loadedData = null;
        switch (typeIndex) {
            case 0:
                cachedData = _vocFeedbackData;
                try {
                    // Calling getClass() on a null cache throws NullPointerException, and the
                    // catch turns that into the cache-miss path that builds the file path. A
                    // non-null cache returns at once without taking the lock.
                    cachedData.getClass();
                    return _vocFeedbackData;
                } catch (NullPointerException e2) {
                    path = _context.getFilesDir().getAbsolutePath() +
                            (decodedStrings[3] != null ? decodedStrings[3] :
                            (decodedStrings[3] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                            (decodedStrings[6] != null ? decodedStrings[6] :
                            (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                            (decodedStrings[7] != null ? decodedStrings[7] :
                            (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) );
                    // Leaving the switch here keeps path set and stops this case from running into
                    // the next one.
                    break;
                }
            case 1:
                cachedData = _opinionData;
                try {
                    cachedData.getClass();
                    return _opinionData;
                } catch (NullPointerException e2) {
                    path = _context.getFilesDir().getAbsolutePath() +
                            (decodedStrings[4] != null ? decodedStrings[4] :
                                    (decodedStrings[4] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                            (decodedStrings[6] != null ? decodedStrings[6] :
                                    (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                            (decodedStrings[7] != null ? decodedStrings[7] :
                                    (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) );
                    break;
                }
            case 2:
                cachedData = _osBetaFeedbackData;
                try {
                    cachedData.getClass();
                    return _osBetaFeedbackData;
                } catch (NullPointerException e2) {
                    path = _context.getFilesDir().getAbsolutePath() +
                            (decodedStrings[5] != null ? decodedStrings[5] :
                                    (decodedStrings[5] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                            (decodedStrings[6] != null ? decodedStrings[6] :
                                    (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                            (decodedStrings[7] != null ? decodedStrings[7] :
                                    (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) );
                    break;
                }
        }

        // The lock is taken before the path check, so the early return below has to unlock as
        // well.
        _readLock.lock();
        try {
            // path is still null only when typeIndex matched no case; the catch then releases the
            // lock and returns null.
            path.getClass();
        } catch (NullPointerException e2) {
            _readLock.unlock();
            return loadedData;
        }

        // Try-with-resources closes both streams, the object stream first, before the finally
        // block releases the lock.
        try (FileInputStream fileInputStream = new FileInputStream(path);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            // A missing file, an unreadable stream, an unknown class or a stored object of another
            // type throws here; the catch below logs it and loadedData stays null.
            loadedData = (TempCompositionData)objectInputStream.readObject();
        } catch(Exception e2) {
            Log.e(_TAG, e2.getMessage(), e2);
        } finally {
            _readLock.unlock();
        }
        return loadedData;
    }

    /**
     * Clears the type's cache field and deletes its file. Returns File.delete's result when the
     * file existed, and true when it was absent or the type was unrecognised, so false means only
     * a failed deletion.
     */
    public boolean removeData(String type) {
        // slot of the type: 0 voc feedback, 1 opinion, 2 OS beta feedback, -1 unknown
        int typeIndex = -1;
        switch (type.hashCode()) {
            case -1608884358:

                if (type.equals(decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 0;
                }
                break;
            case -541507742:
                if (type.equals(decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 1;
                }
                break;
            case 711944665:
                if (type.equals(decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 2;
                }
                break;
        }
        File file;
        String path = null;
        switch (typeIndex) {
            case 0:
                // The cache is cleared before the file check, so even after a failed delete,
                // loadData on this instance goes back to reading the disk.
                _vocFeedbackData = null;
                path = _context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[3] != null ? decodedStrings[3] :
                                (decodedStrings[3] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                        (decodedStrings[6] != null ? decodedStrings[6] :
                                (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                        (decodedStrings[7] != null ? decodedStrings[7] :
                                (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) );
                file = new File(path);
                if (file.exists()) {

                        return file.delete();

                }
                break;
            case 1:
                _opinionData = null;

                path = _context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[4] != null ? decodedStrings[4] :
                                (decodedStrings[4] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                        (decodedStrings[6] != null ? decodedStrings[6] :
                                (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                        (decodedStrings[7] != null ? decodedStrings[7] :
                                (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) );
                file = new File(path);
                if (file.exists()) {
                        return file.delete();
                }
                break;
            case 2:
                _osBetaFeedbackData = null;

                path = _context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[5] != null ? decodedStrings[5] :
                                (decodedStrings[5] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                        (decodedStrings[6] != null ? decodedStrings[6] :
                                (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                        (decodedStrings[7] != null ? decodedStrings[7] :
                                (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) );
                file = new File(path);
                if (file.exists()) {
                        return file.delete();
                }

                break;
        }

        // Reached when the file did not exist or the type matched no case; nothing was left to
        // remove.
        return true;
    }

    /**
     * Deletes each of the three type files whose last-modified time is at least EXPIRED_PERIOD ago
     * and keeps younger or absent ones; the cache fields are left as they are. For example, a file
     * modified 4 days ago gives 345600000 ≥ 259200000 and is deleted, while one modified 2 days
     * ago gives 172800000 and stays.
     */
    public boolean removeExpiredData() {
        boolean removed = true;
        File vocFile = new File(_context.getFilesDir().getAbsolutePath() +
                (decodedStrings[3] != null ? decodedStrings[3] :
                        (decodedStrings[3] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                (decodedStrings[6] != null ? decodedStrings[6] :
                        (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                (decodedStrings[7] != null ? decodedStrings[7] :
                        (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) ));
        File opinionFile = new File(_context.getFilesDir().getAbsolutePath() +
                (decodedStrings[4] != null ? decodedStrings[4] :
                        (decodedStrings[4] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                (decodedStrings[6] != null ? decodedStrings[6] :
                        (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                (decodedStrings[7] != null ? decodedStrings[7] :
                        (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) ));
        File osBetaFile = new File(_context.getFilesDir().getAbsolutePath() +
                (decodedStrings[5] != null ? decodedStrings[5] :
                        (decodedStrings[5] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())) +
                (decodedStrings[6] != null ? decodedStrings[6] :
                        (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                (decodedStrings[7] != null ? decodedStrings[7] :
                        (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) ));
        // removed is replaced rather than combined, so after the next check it holds the outcome
        // of the later of these two deletions attempted, or true if neither was attempted.
        if (vocFile.exists() && System.currentTimeMillis() - vocFile.lastModified() >= EXPIRED_PERIOD) {
            removed = vocFile.delete();
        }
        if (opinionFile.exists() && System.currentTimeMillis() - opinionFile.lastModified() >= EXPIRED_PERIOD) {
            removed = opinionFile.delete();
        }
        // If the third file is absent or younger than the limit, the result is removed; otherwise
        // its own delete result alone is returned.
        return (!osBetaFile.exists() || System.currentTimeMillis() - osBetaFile.lastModified() < EXPIRED_PERIOD) ? removed : osBetaFile.delete();
    }

    /**
     * Caches compositionData for the type, ensures the type's directory exists and then writes the
     * object through writeData. An unrecognised type leaves the caches and _tempDirectory
     * unchanged, so the object goes to the previous save's directory. Before any save, calling
     * exists() on the null directory throws NullPointerException.
     */
    public boolean saveData(TempCompositionData compositionData, String type) {
        // slot of the type: 0 voc feedback, 1 opinion, 2 OS beta feedback, -1 unknown
        int typeIndex = -1;
        switch (type.hashCode()) {
            case -1608884358:
                if (type.equals(decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 0;
                }
                break;
            case -541507742:
                if (type.equals(decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 1;
                }
                break;
            case 711944665:
                if (type.equals(decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String((char[]) xorDecode("".toCharArray(), new char[]{})).intern()))) {
                    typeIndex = 2;
                }
                break;
        }

        switch (typeIndex) {
            case 0:
                // The directory is the files directory plus the type segment; writeData appends
                // slots 6 and 7 to it, giving the same segments loadData joins when it reads.
                _tempDirectory = new File(_context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[3] != null ? decodedStrings[3] :
                                (decodedStrings[3] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())));
                _vocFeedbackData = compositionData;
                break;
            case 1:
                _tempDirectory = new File(_context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[4] != null ? decodedStrings[4] :
                                (decodedStrings[4] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())));
                _opinionData = compositionData;

                break;
            case 2:
                _tempDirectory = new File(_context.getFilesDir().getAbsolutePath() +
                        (decodedStrings[5] != null ? decodedStrings[5] :
                                (decodedStrings[5] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())));
                _osBetaFeedbackData = compositionData;
                break;
        }
        // mkdirs' result is not checked; if creation fails, opening the stream in writeData fails
        // and false is returned.
        if (!_tempDirectory.exists()) {
            _tempDirectory.mkdirs();
        }
        // The cache was updated above, so even when this write fails, loadData on this instance
        // returns the new object.
        return writeData(compositionData);
    }

    /**
     * Serializes compositionData into the file under _tempDirectory, replacing any previous
     * content. Returns false without touching the disk when the data is null or no directory is
     * set, and returns false after logging when opening or writing fails.
     */
    public boolean writeData(TempCompositionData compositionData) {
        boolean success = false;
        if (compositionData != null && _tempDirectory != null) {
            // Held exclusively, so no loadData on this manager can deserialize the file while it
            // is only partly written.
            _writeLock.lock();
            // Passing false for append truncates an existing file instead of adding a second
            // object after the old one.
            try (FileOutputStream fileOutputStream = new FileOutputStream(
                        _tempDirectory.getAbsolutePath() +
                                (decodedStrings[6] != null ? decodedStrings[6] :
                                        (decodedStrings[6] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern())  ) +
                                (decodedStrings[7] != null ? decodedStrings[7] :
                                        (decodedStrings[7] = new String((char[])xorDecode("".toCharArray(), new char[]{})).intern()) ), false);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeObject(compositionData);
                // set before the streams are closed, so a failing close still reports success
                success = true;
            } catch (Exception e) {
                Log.e(_TAG, e.getMessage(), e);
            } finally {
                // Released in finally, so a failed write still lets later readers and writers take
                // the lock.
                _writeLock.unlock();
            }
        }
        return success;
    }
}
