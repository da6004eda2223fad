package com.baidu.netdisk.xpan.constants;

/**
 * The category of netdisk files a device's collection holds, as the server numbers it (the
 * "category" parameter of the multimedia calls).
 */
public enum CloudFileCategory {
    IMAGE(3);

    private final int value;

    CloudFileCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
