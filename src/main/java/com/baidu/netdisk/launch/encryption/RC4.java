/*
 * Encrypts or decrypts parameters with RC4 under a fixed built-in key. The keystream is XORed into
 * the data, so running crypt twice gives back the input: decrypt(encrypt(s)) yields the UTF-8
 * bytes of s.
 */
package com.baidu.netdisk.launch.encryption;

import java.nio.charset.Charset;

/**
 * 开放服务与SDK之间传递参数用的RC4流加密；加密和解密是同一运算
 */
public class RC4 {

    private static final byte[] KEY = "netdisk.open.sdk".getBytes(Charset.forName("UTF-8"));

    public byte[] encrypt(String data) {
        return crypt(data.getBytes(Charset.forName("UTF-8")));
    }

    public byte[] decrypt(byte[] data) {
        return crypt(data);
    }

    private static byte[] crypt(byte[] input) {
        // The state table is rebuilt from the key on each call, so every message starts from the
        // same keystream position.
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
        byte[] output = new byte[input.length];
        for (int k = 0, i = 0, j = 0; k < input.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            output[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return output;
    }
}
