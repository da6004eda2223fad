package com.baidu.netdisk.kernel.util.encode;

import android.util.Base64;

/**
 * Codec of parameters passed in launch links: Base64, standard or url-safe alphabet.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        if (text == null) {
            throw new IllegalArgumentException("null text");
        }
        int flags = text.indexOf('-') >= 0 || text.indexOf('_') >= 0 ? Base64.URL_SAFE : Base64.DEFAULT;
        return Base64.decode(text, flags);
    }
}
