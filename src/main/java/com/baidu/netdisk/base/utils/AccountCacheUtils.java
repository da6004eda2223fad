package com.baidu.netdisk.base.utils;

import com.baidu.netdisk.BaseApplication;

import java.io.File;

/**
 * The files cached for the signed-in account (thumbnails, pages, previews): on logout they go, so
 * the next account sees none of them.
 */
public final class AccountCacheUtils {

    private AccountCacheUtils() {
    }

    public static void clear() {
        if (BaseApplication.getContext() == null) {
            return;
        }
        File[] entries = BaseApplication.getContext().getCacheDir().listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            delete(entry);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
