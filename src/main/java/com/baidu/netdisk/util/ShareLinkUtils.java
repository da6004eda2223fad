package com.baidu.netdisk.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a share link (http(s)://host/s/CODE) in a text such as the one the share dialog copies
 * ("链接：... 提取码：xxxx"); the extraction code, when the text has one, is added to the link as
 * its pwd parameter.
 */
public final class ShareLinkUtils {

    private static final Pattern LINK = Pattern.compile("https?://[A-Za-z0-9.:\\-]+/s/[A-Za-z0-9_\\-]+");

    private static final Pattern CODE = Pattern.compile("提取码\\s*[:：]?\\s*([A-Za-z0-9]{4})");

    private ShareLinkUtils() {
    }

    /**
     * The first share link in the text, with ?pwd=CODE when the text gives an extraction code;
     * null when there is none.
     */
    public static String extractShareLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher link = LINK.matcher(text);
        if (!link.find()) {
            return null;
        }
        String url = link.group();
        Matcher code = CODE.matcher(text.substring(link.end()));
        if (code.find()) {
            url += "?pwd=" + code.group(1);
        }
        return url;
    }
}
