/*
 * Maps the int codes 1, 2 and 3 to VIDEO, AUDIO and PHOTO, and folds every other code into
 * UN_SUPPORT, whose own code is -1000.
 */
package com.baidu.netdisk.xpan.constants;

/**
 * Smart Device category info
 * 支持的设备类型分类标识
 */
public enum SmartDeviceCategory {
    VIDEO(1),
    AUDIO(2),
    PHOTO(3),
    UN_SUPPORT(-1000);

    int category;

    SmartDeviceCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return this.category;
    }

    public static SmartDeviceCategory fromCode(int category) {
        switch (category) {
            case 1:
                return VIDEO;
            case 2:
                return AUDIO;
            case 3:
                return PHOTO;
        }
        return UN_SUPPORT;
    }

    /**
     * Because fromCode sends any unknown code to UN_SUPPORT, isSupported(-1000) is false even
     * though UN_SUPPORT.getCategory() returns -1000.
     */
    public static boolean isSupported(int category) {
        SmartDeviceCategory category1 = SmartDeviceCategory.fromCode(category);
        return (category1 != UN_SUPPORT);
    }
}
