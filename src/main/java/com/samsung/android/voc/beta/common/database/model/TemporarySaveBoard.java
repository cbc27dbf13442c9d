/*
 * A plain mutable holder for a draft board post: subject and body text, category and topic ids, an
 * edit flag, and two lists of attachment files.
 */
package com.samsung.android.voc.beta.common.database.model;

import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;

import java.util.ArrayList;

public class TemporarySaveBoard {
    public String subject;
    public String body;
    public int categoryId;
    public long topicId;
    public boolean is_edit;
    public ArrayList<AttachmentFile> attachedFileList;
    public ArrayList<AttachmentFile> removedWebFileList;
}
