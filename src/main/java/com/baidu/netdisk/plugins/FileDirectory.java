package com.baidu.netdisk.plugins;

/**
 * Whether the cloud file picker lists folders beside the files (its file_directory_extra extra).
 */
public enum FileDirectory {

    /** Folders are listed, so the user can walk into them. */
    SHOW(1);

    private final int mValue;

    FileDirectory(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
