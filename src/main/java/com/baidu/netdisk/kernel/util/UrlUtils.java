package com.baidu.netdisk.kernel.util;

public class UrlUtils {

    /** Whether the URL points into the app's assets ("file:///android_asset/..."). */
    public static boolean isAssetUrl(String url) {
        return url != null && url.startsWith("file:///android_asset/");
    }
}
