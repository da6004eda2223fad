package com.baidu.netdisk.kernel.android.util;

/**
 * Entry to the device helpers for code that reaches them through this class.
 */
public class AndroidUtils {

    /** Screen and density helpers under the name some callers use. */
    public static class DisplayUtils extends com.baidu.netdisk.kernel.android.util.DisplayUtils {
    }

    /** The same helpers, for callers that hold them as a value. */
    public static final DisplayUtils displayUtils = new DisplayUtils();

    public static class MediaPathUtil extends com.baidu.netdisk.kernel.android.util.MediaPathUtil {
    }
}
