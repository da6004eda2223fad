/*
 * Pairs a local media path with its cloud path, and records the file's size and modification time
 * when the item is built through create.
 */
package com.baidu.netdisk.localfile.model;

import java.io.File;

/**
 * A local media file with the cloud path it was uploaded to.
 */
public class MediaFileItem extends FileItem {

    private final String mRemotePath;

    private final long mSize;

    private final long mModifiedTime;

    private MediaFileItem(String filePath, String remotePath) {
        super(filePath);
        mRemotePath = remotePath;
        File file = new File(filePath);
        // Both values are read once here: a missing file gives 0 for both, and later changes to
        // the file are not seen.
        mSize = file.length();
        mModifiedTime = file.lastModified();
    }

    public static MediaFileItem create(String filePath, String remotePath) {
        return new MediaFileItem(filePath, remotePath);
    }

    public String getRemotePath() {
        return mRemotePath;
    }

    public long getSize() {
        return mSize;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }
}
