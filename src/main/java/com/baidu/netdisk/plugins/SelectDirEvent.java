package com.baidu.netdisk.plugins;

/**
 * What a tap on a folder's check box does in the cloud file picker (its select_dir_event extra).
 */
public enum SelectDirEvent {

    /** A folder can't be chosen; the picker says so instead. */
    DO_N0T_SELECT_AND_TIPS(1);

    private final int mValue;

    SelectDirEvent(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
