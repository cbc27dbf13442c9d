/*
 * Declares the count and size limits, limit messages and temp directory that a concrete attachment
 * policy must supply, plus a shared helper that totals the on-disk size of a list of file paths.
 */
package com.samsung.android.voc.beta.common.util;

import java.io.File;
import java.util.List;

public abstract class AttachmentRule {
    protected AttachmentRule() {
    }

    public abstract int getMaxSubmitFileCount();

    public abstract long getMaxSubmitFileSize();

    public abstract long getMaxVideoFileSize();

    public abstract int getRemainAttachFileCount();

    public abstract long getRemainAttachFileSize();

    public abstract String getFileLimitMsg();

    public abstract String getVideoLimitMsg();

    public abstract String getTempDirectory();

    public long getCapacity(List<String> filePathList) {
        long capacity = 0;
        for(int i = 0; i < filePathList.size(); ++i) {
            File file = new File(filePathList.get(i));
            // File.length returns 0 for a path that does not exist, so such entries add nothing to
            // the total.
            capacity += file.length();
        }

        return capacity;
    }

}
