package com.baidu.netdisk.kernel.util.crypto;

import android.util.Base64;

/**
 * Decodes the text of an encoded answer (base64) into its bytes.
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    /**
     * The bytes, or null when the text is empty or not base64.
     */
    public static byte[] decode(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return Base64.decode(text.trim(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
