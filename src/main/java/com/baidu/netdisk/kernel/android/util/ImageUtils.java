package com.baidu.netdisk.kernel.android.util;

/**
 * Entry to the image helpers for code that reaches them through this class.
 */
public class ImageUtils {

    public static class BitmapUtils extends com.baidu.netdisk.kernel.android.util.image.BitmapUtils {
    }
}
