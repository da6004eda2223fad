/*
 * Computes MD5 digests as hex text, either from the UTF-8 bytes of a string or from a file read in
 * 8 KB chunks. Both paths share md5() to get the digest engine and toHex() to format it. Strings
 * can be hashed in either case, while files are always lower case. Null input, a path that is not
 * a regular file, or a read error gives null rather than an exception.
 */
package com.baidu.netdisk.kernel.util.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class FileDigest {

    /**
     * Lookup tables that map a 4-bit value from 0 to 15 to its hex digit, one per letter case.
     */
    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /** MD5 of the text's UTF-8 bytes; null for null text. */
    public static String digest(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        return toHex(md5().digest(text.getBytes(Charset.forName("UTF-8"))), upperCase);
    }

    /**
     * Same result as digest.
     */
    public static String hash(String text, boolean upperCase) {
        return digest(text, upperCase);
    }

    /** MD5 of a file's content in lower case; null if it cannot be read. */
    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Missing paths and folders are not regular files, so both give null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = md5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Streaming keeps memory fixed whatever the file size.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest(), false);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do with a stream that was read
                }
            }
        }
    }

    /**
     * Same result as getFileMd5.
     */
    public static String getMd5(String path) {
        return getFileMd5(path);
    }

    /**
     * Each call returns a new engine, so concurrent callers share no state. A platform without MD5
     * fails with an unchecked exception rather than null.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes, boolean upperCase) {
        char[] hex = upperCase ? HEX_UPPER : HEX_LOWER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A worked byte: 0xAB is -85 as a Java byte, and the shift sign-extends it to -6.
            // Masking with 0xf leaves 10, giving 'a'. The low nibble 0xb gives 'b', so the output
            // is "ab". Each byte yields two chars, so MD5's 16 bytes give 32.
            out[i * 2] = hex[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = hex[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
