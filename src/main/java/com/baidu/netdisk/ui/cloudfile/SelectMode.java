package com.baidu.netdisk.ui.cloudfile;

/**
 * How many files the cloud file picker lets the user choose (its CHOOSE_TYPE extra).
 */
public enum SelectMode {

    /** Any number of files, up to the picker's limit. */
    MULTIPLE(1);

    private final int mValue;

    SelectMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
