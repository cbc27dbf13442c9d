/*
 * Keeps attachments unique by path in insertion order and maintains a running byte total. add and
 * remove both update that total, so it always equals the sum of the sizes of the files held.
 * Position-based methods turn the map's values into a fresh list on each call.
 */
package com.samsung.android.voc.beta.common.ui.attach;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AttachmentFileList implements Serializable {
    private LinkedHashMap<String, AttachmentFile> mAttachedFileMap = new LinkedHashMap<>();
    private long mFileSize;

    /**
     * Returns false and leaves the total unchanged when the path is already present.
     */
    public boolean add(AttachmentFile attachmentFile) {
        if (this.mAttachedFileMap.containsKey(attachmentFile.path)) {
            return false;
        }
        this.mAttachedFileMap.put(attachmentFile.path, attachmentFile);
        // The int size is widened before it is added, so the total can pass the int range. For
        // example, two files of 2,000,000,000 bytes give 4,000,000,000.
        this.mFileSize += (long) attachmentFile.size;
        return true;
    }

    public boolean contains(String uri) {
        return this.mAttachedFileMap.containsKey(uri);
    }

    /**
     * getAttachedFiles already returns a new list, so this is a second shallow copy whose elements
     * are the same AttachmentFile objects.
     */
    public ArrayList<AttachmentFile> copyToList() {
        return (ArrayList) getAttachedFiles().clone();
    }

    public long fileSize() {
        return this.mFileSize;
    }

    /**
     * This rebuilds the whole list on every call, so a lookup costs time in proportion to the
     * list's length.
     */
    public AttachmentFile get(int pos) {
        return getAttachedFiles().get(pos);
    }

    public ArrayList<AttachmentFile> getAttachedFiles() {
        return new ArrayList<>(this.mAttachedFileMap.values());
    }

    public int indexOf(AttachmentFile attachmentFile) {
        return indexOf(attachmentFile.path);
    }

    /**
     * Scans in insertion order and compares each stored file's path with the key. Returns the
     * zero-based position of the match, or -1 if none is found.
     */
    public int indexOf(String key) {
        int i = 0;
        for (String s : this.mAttachedFileMap.keySet()) {
            if (key.equals(this.mAttachedFileMap.get(s).path)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Passing -1 returns false, so a missed indexOf result can be passed straight in. Any other
     * out-of-range position throws from the list lookup.
     */
    public boolean remove(int pos) {
        if (pos == -1) {
            return false;
        }
        return remove(get(pos).path);
    }

    public boolean remove(String key) {
        AttachmentFile attachedFile = this.mAttachedFileMap.get(key);
        try {
            // Unknown key: nothing to remove
            attachedFile.getClass();
            this.mAttachedFileMap.remove(attachedFile.path);
            // Keeps the total in step with the map. For example, files of 100 and 250 bytes give
            // 350, and removing the first leaves 250.
            this.mFileSize -= (long) attachedFile.size;
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    public int size() {
        return this.mAttachedFileMap.size();
    }
}
