/*
 * Converts bytes to Base64 text and back, using the URL-safe alphabet without line breaks.
 */
package com.baidu.netdisk.kernel.util.codec;

import android.util.Base64;

/**
 * 二进制数据与可放进字符串的文本之间的转换（URL安全的Base64）
 */
public final class CodecUtils {

    /**
     * URL_SAFE writes '-' and '_' instead of '+' and '/'; NO_WRAP keeps the text on one line.
     */
    private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

    private CodecUtils() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    /**
     * 不是合法的编码时抛出IllegalArgumentException
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, FLAGS);
    }
}
