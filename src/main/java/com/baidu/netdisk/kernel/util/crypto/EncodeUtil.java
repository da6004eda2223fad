package com.baidu.netdisk.kernel.util.crypto;

import android.util.Base64;

/**
 * Encodes bytes as text to send (base64).
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
