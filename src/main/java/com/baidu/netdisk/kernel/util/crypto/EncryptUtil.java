package com.baidu.netdisk.kernel.util.crypto;

import java.io.UnsupportedEncodingException;

/**
 * Encrypts a text to send with the content cipher (see ContentCipher).
 */
public final class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * The text in the charset, encrypted; null when the charset is unknown.
     */
    public static byte[] encrypt(String text, String charset) {
        try {
            return ContentCipher.rc4(text.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
