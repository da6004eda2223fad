/*
 * Holds static display formatting for the smart device module, and the private constructor stops
 * instances. A size of -5 goes through Math.max and prints as 0.
 */
package com.baidu.netdisk.xpan.utils;

import com.baidu.netdisk.xpan.format.SizeFormatter;

/**
 * 智能设备模块的显示格式
 */
public final class XPanFormatUtils {

    private XPanFormatUtils() {
    }

    /**
     * 本机存储空间大小的显示文字（B/KB/MB/GB/TB），负数按 0 显示
     */
    public static String formatLocalStorageSize(long size) {
        return SizeFormatter.formatSize(Math.max(size, 0L));
    }
}
