/*
 * Utility methods for the log engine that copy, delete and zip files and directory trees on local
 * storage, and run a single shell command through Runtime.exec. copyDirectory and remove walk a
 * tree recursively, and copyDirectory hands each regular file to copyFile. zip opens the archive
 * stream and hands the tree to zipEntry, which writes one entry per regular file. Every log
 * message and command token comes from cachedString, which fills the shared stringCache one slot
 * at a time through xorDecode.
 */
package com.samsung.android.voc.beta.engine.log;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FileUtil {
    private static final int BUFFER_SIZE = 2048;
    private static final int COMPRESSION_LEVEL = 8;
    /**
     * Callers use slot indices 0 to 15, one fixed index per message, so each slot is decoded at
     * most once and then reused.
     */
    public static final String[] stringCache = new String[16];
    private static final String _TAG = FileUtil.class.getSimpleName();

    private FileUtil() {
    }

    // Decodes the string for the given slot on first use and keeps it in the cache.
    private static String cachedString(int index, String encoded, char[] key) {
        String value = stringCache[index];
        if (value == null) {
            // intern() makes every later call for the same slot return one shared String instance.
            value = new String(xorDecode(encoded.toCharArray(), key)).intern();
            stringCache[index] = value;
        }
        return value;
    }

    static void copyDirectory(File source, File destination) {
        // A window of 0 turns off the modification-time filter in copyFile.
        copyDirectory(source, destination, 0L);
    }

    static void copyDirectory(File source, File destination, long afterTime) {
        Log.d(_TAG, cachedString(10, "", new char[]{}) + source + cachedString(9, "", new char[]{}) + destination);
        // A null or missing source, or a null destination, does nothing and reports no error.
        if (source != null && source.exists() && destination != null) {
            if (source.isDirectory()) {
                if (!destination.exists()) {
                    // The destination directory is created even when the source directory is
                    // empty, so empty folders are copied as well.
                    destination.mkdirs();
                }

                String[] files = source.list();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; ++i) {
                        String fileName = files[i];
                        // Each child passes on the same afterTime, so the time filter applies to
                        // every file in the tree.
                        copyDirectory(new File(source, fileName), new File(destination, fileName), afterTime);
                    }
                }
            } else {
                copyFile(source, destination, afterTime);
            }
        }

    }

    static void copyFile(File source, File destination) {
        copyFile(source, destination, 0L);
    }

    static void copyFile(File source, File destination, long afterTime) {
        Log.d(_TAG, cachedString(8, "", new char[]{}) + source + cachedString(9, "", new char[]{}) + destination);

        try {
            // Calling getClass on a null reference throws, so a null source returns before any
            // file access.
            source.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // Zero-length source files are skipped, so they get no copy.
        if (source.exists() && source.length() > 0L) {
            try {
                destination.getClass();
            } catch (NullPointerException e) {
                return;
            }

            // afterTime is a window in milliseconds before now. With afterTime 3600000, only files
            // changed in the last hour pass the check.
            long earliestModTime = System.currentTimeMillis() - afterTime;
            if (afterTime == 0L || source.lastModified() >= earliestModTime) {
                try (FileInputStream inputStream = new FileInputStream(source);
                     FileOutputStream outputStream = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[BUFFER_SIZE];

                    int readCount;
                    while ((readCount = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readCount);
                    }

                    outputStream.flush();
                } catch (Exception e) {
                    Log.e(_TAG, e.getMessage(), e);
                }
            }
        }
    }

    static boolean doShellCmd(String cmd) {
        Log.d(_TAG, cachedString(0, "", new char[]{}) + cmd);
        // The command runs as the third argument after two fixed tokens, as one argument vector
        // with no further splitting of cmd.
        String[] CMD_ARGS = new String[]{cachedString(1, "", new char[]{}), cachedString(2, "", new char[]{}), cmd};

        try {
            Log.d(_TAG, cachedString(3, "", new char[]{}));
            Process p = Runtime.getRuntime().exec(CMD_ARGS);
            // waitFor blocks until the process exits, but its exit code is not checked, so true
            // only means the process started and finished.
            p.waitFor();
            Log.d(_TAG, cachedString(4, "", new char[]{}));
        } catch (IOException e) {
            Log.e(_TAG, cachedString(5, "", new char[]{}));
            return false;
        } catch (SecurityException e) {
            Log.e(_TAG, cachedString(6, "", new char[]{}));
            return false;
        } catch (InterruptedException e) {
            Log.e(_TAG, e.getMessage(), e);
            return false;
        }
        Log.d(_TAG, cachedString(7, "", new char[]{}));
        return true;
    }

    static boolean remove(File file) {
        Log.d(_TAG, cachedString(14, "", new char[]{}));
        boolean result = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be read. The directory delete
                // below is still tried and then fails if the directory is not empty.
                if (file.listFiles() != null) {
                    File[] childFileList = file.listFiles();

                    for (int i = 0; i < childFileList.length; ++i) {
                        File childFile = childFileList[i];
                        if (childFile != null) {
                            try {
                                if (childFile.isDirectory()) {
                                    // Failures to delete children are ignored here, and they show
                                    // up only as a false result from the final delete of this
                                    // directory.
                                    remove(childFile);
                                } else {
                                    childFile.delete();
                                }
                            } catch (NullPointerException e) {
                                Log.e(_TAG, e.getMessage(), e);
                                return result;
                            }
                        }
                    }
                } else {
                    Log.e(_TAG, cachedString(15, "", new char[]{}));
                }

                // The result reflects only this top-level delete, which succeeds only once every
                // child is gone.
                result = file.delete();
            } else {
                result = file.delete();
            }

        }
        return result;
    }

    static boolean zip(File source, File destination) {
        boolean result = false;
        if (source != null && (source.isFile() || source.isDirectory())) {
            // Resources close in reverse order, so the ZipOutputStream closes first and writes the
            // archive's central directory before the file is closed.
            try (FileOutputStream fileOutputStream = new FileOutputStream(destination);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                 ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream)) {
                // 8 is on the Deflater scale of 0 to 9.
                zipOutputStream.setLevel(COMPRESSION_LEVEL);
                // A null parentPath keeps the source folder's own name out of the entry paths.
                zipEntry(source, null, zipOutputStream);
            } catch (IOException e) {
                Log.e(_TAG, e.getMessage(), e);
                return result;
            }

            Log.d(_TAG, cachedString(11, "", new char[]{}));
            // True only means the archive was opened and closed. Per-file errors are caught inside
            // zipEntry and do not change the result.
            result = true;
        }

        return result;
    }

    // parentPath: the folder's path inside the archive, null for the archived folder itself
    static void zipEntry(File source, String parentPath, ZipOutputStream zipOutputStream) {

        if (source.isDirectory()) {
            String name = source.getName();

            // A directory with this name, compared case-insensitively, is left out of the archive
            // together with its contents.
            if (name.equalsIgnoreCase(cachedString(12, "", new char[]{}))) {
                return;
            }

            File[] fileList = source.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; ++i) {
                    // For folder logs holding a.txt and sub/b.txt, the top call passes "" to its
                    // children, and sub passes "sub/", which gives the entries "a.txt" and
                    // "sub/b.txt". Directories get no entries of their own, so empty folders are
                    // not archived.
                    zipEntry(fileList[i], parentPath == null ? "" : parentPath + name + "/", zipOutputStream);
                }
            }
            else {
                Log.e(_TAG, cachedString(13, "", new char[]{}));
            }
        }
        else {
            try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(source))) {
                String assetName = source.getName();
                ZipEntry zipEntry = new ZipEntry(parentPath == null ? assetName : parentPath + assetName);
                // The entry keeps the file's modification time instead of the time the archive was
                // made.
                zipEntry.setTime(source.lastModified());
                zipOutputStream.putNextEntry(zipEntry);

                byte[] buffer = new byte[BUFFER_SIZE];

                int readCount;
                while ((readCount = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zipOutputStream.write(buffer, 0, readCount);
                }
            } catch (IOException e) {
                Log.e(_TAG, e.getMessage(), e);
            }
        }

    }

    // XORs the input in place with the repeating key.
    static char[] xorDecode(char[] inp, char[] key) {
        int k = 0;
        for (int i = 0; i < inp.length; i++) {
            inp[i] = (char)(inp[i] ^ key[k]);
            // The key index wraps, so a 5-char input with a 3-char key uses key positions 0, 1, 2,
            // 0, 1.
            if (++k >= key.length) {
                k = 0;
            }
        }
        return inp;
    }

}
