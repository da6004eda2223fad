package com.baidu.netdisk.kernel.util.crypto;

import java.nio.charset.Charset;

/**
 * The RC4 stream cipher the friends search uses for what it sends (phone numbers) and gets back
 * (the users found), with the key both ends share. Encrypting and decrypting are the same
 * operation.
 */
public final class ContentCipher {

    private static final byte[] KEY = "netdisk.cloudp2p.content".getBytes(Charset.forName("UTF-8"));

    private ContentCipher() {
    }

    public static byte[] decrypt(byte[] data) {
        return rc4(data);
    }

    static byte[] rc4(byte[] data) {
        if (data == null) {
            return null;
        }
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
