package com.baidu.netdisk.plugins;

/**
 * The header the cloud file picker shows above its list (its head_view_type_extra extra).
 */
public enum HeadViewType {

    /** No header. */
    HIDE(0);

    private final int mValue;

    HeadViewType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
