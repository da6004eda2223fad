package com.baidu.netdisk.kernel.util.codec;

import android.util.Base64;

/**
 * Text codec of the commands the app puts on the clipboard: the command travels as Base64 text
 * (standard or url-safe alphabet, surrounding blanks ignored).
 */
public final class StringCodec {

    private StringCodec() {
    }

    /**
     * The bytes of the command, or null when the text is not such a command.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        try {
            int flags = trimmed.indexOf('-') >= 0 || trimmed.indexOf('_') >= 0 ? Base64.URL_SAFE : Base64.DEFAULT;
            return Base64.decode(trimmed, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
