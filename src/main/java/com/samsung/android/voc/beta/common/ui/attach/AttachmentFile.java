/*
 * Holds the metadata for one attached image, video or audio file: its local, resized and thumbnail
 * paths, its dimensions and size, and its server-side identity. Instances are serializable and can
 * be duplicated field by field with clone.
 */
package com.samsung.android.voc.beta.common.ui.attach;

import java.io.Serializable;

public class AttachmentFile implements Serializable {
    /**
     * deleteFlag takes FLAG_NORMAL or FLAG_DELETED, and new instances start as FLAG_NORMAL.
     */
    public static final int FLAG_DELETED = 1;
    public static final int FLAG_NORMAL = 0;
    /**
     * The type codes are spaced apart: image is 0, video is 10 and audio is 20.
     */
    public static final int TYPE_AUDIO = 20;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 10;
    public String hashedFileName;
    public int height;
    public long id;
    public int orientation;
    public String path;
    public String resizePath;
    public int size;
    public String thumbnailPath;
    public int type;
    public int deleteFlag = FLAG_NORMAL;
    /**
     * A value of -1 means the file has no server id, and isWebFile tests for exactly that value.
     */
    public int webFileId = -1;
    public String webDirectory;
    public int width;

    /**
     * Builds a new instance and copies all thirteen fields one by one, without calling
     * Object.clone. The copy shares the String references and can be changed on its own. Any new
     * field must be added here, or copies will lose it.
     */
    protected AttachmentFile clone() {
        AttachmentFile newAttachmentFile = new AttachmentFile();
        newAttachmentFile.type = this.type;
        newAttachmentFile.id = this.id;
        newAttachmentFile.orientation = this.orientation;
        newAttachmentFile.size = this.size;
        newAttachmentFile.path = this.path;
        newAttachmentFile.resizePath = this.resizePath;
        newAttachmentFile.thumbnailPath = this.thumbnailPath;
        newAttachmentFile.width = this.width;
        newAttachmentFile.height = this.height;
        newAttachmentFile.deleteFlag = this.deleteFlag;
        newAttachmentFile.webFileId = this.webFileId;
        newAttachmentFile.webDirectory = this.webDirectory;
        newAttachmentFile.hashedFileName = this.hashedFileName;
        return newAttachmentFile;
    }

    public boolean isWebFile() {
        return this.webFileId != -1;
    }
}
