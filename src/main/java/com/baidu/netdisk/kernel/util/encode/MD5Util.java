package com.baidu.netdisk.kernel.util.encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public final class MD5Util {

    private MD5Util() {
    }

    /**
     * The MD5 of the text in the charset, as 32 hex digits; null when the charset is unknown.
     */
    public static String createMD5WithHex(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
