package com.baidu.netdisk.kernel.util.crypto;

/**
 * Keys the app hands to its components for their own encryption.
 */
public final class EncryptionUtils {

    /** The RC4 key the trade component encrypts its local data with. */
    private static final String RC4_KEY = "YOUR_RC4_KEY";

    private EncryptionUtils() {
    }

    public static String getRc4Key() {
        return RC4_KEY;
    }
}
