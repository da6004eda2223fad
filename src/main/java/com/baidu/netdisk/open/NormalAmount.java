/*
 * Returns the fixed limit of 100 through an instance getter.
 */
package com.baidu.netdisk.open;

/**
 * 一次交给外部应用的文件路径数的上限
 */
public class NormalAmount {

    private static final int VALUE = 100;

    public int getValue() {
        return VALUE;
    }
}
