package com.baidu.netdisk.wap.launch;

import java.util.Locale;

/**
 * The kinds of file a wap page leaves in the browser's download folder before the app is installed.
 * After the first start the app looks for the newest such file and runs the launch its name holds.
 */
public enum WapType {

    /**
     * An installer named {@code netdisk_<link>.apk}, where {@code <link>} is a wap link
     * (bdnetdisk://n/action.NAME?...) in URL-safe Base64 without padding.
     */
    WAP_LINK,

    UNKOWN;

    static final String FILE_PREFIX = "netdisk_";
    static final String FILE_SUFFIX = ".apk";

    public static WapType fromFileName(String name) {
        if (name == null) {
            return UNKOWN;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.startsWith(FILE_PREFIX) && lower.endsWith(FILE_SUFFIX)
                && lower.length() > FILE_PREFIX.length() + FILE_SUFFIX.length()) {
            return WAP_LINK;
        }
        return UNKOWN;
    }
}
