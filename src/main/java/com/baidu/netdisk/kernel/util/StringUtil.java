package com.baidu.netdisk.kernel.util;

public class StringUtil {

    /** substring(begin, end) with the bounds clamped to the text; "" for null or an empty range. */
    public static String safeSubstring(String text, int begin, int end) {
        if (text == null) {
            return "";
        }
        int from = Math.max(0, Math.min(begin, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }
}
