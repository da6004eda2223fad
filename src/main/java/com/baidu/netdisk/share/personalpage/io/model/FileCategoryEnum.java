/*
 * Maps each filter choice to an integer, from 0 for no filter up to 4.
 */
package com.baidu.netdisk.share.personalpage.io.model;

/**
 * 分享列表按文件类型筛选时的分类值
 */
public enum FileCategoryEnum {
    NO_FILTER(0),
    VIDEO(1),
    AUDIO(2),
    IMAGE(3),
    DOCUMENT(4);

    private final int mValue;

    FileCategoryEnum(int value) {
        mValue = value;
    }

    /**
     * Named like Enum.valueOf but takes no argument and returns mValue; for example, IMAGE gives
     * 3.
     */
    public int valueOf() {
        return mValue;
    }
}
