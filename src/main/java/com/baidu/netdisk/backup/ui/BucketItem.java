package com.baidu.netdisk.backup.ui;

/**
 * A local album chosen in the backup settings: its folder.
 */
public class BucketItem {

    private final String mPath;

    public BucketItem(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
