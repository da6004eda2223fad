/*
 * Static-only facade over NoteCollectManager's URL extraction; the private constructor blocks
 * instances.
 */
package com.baidu.inote.util;

import com.baidu.inote.collect.NoteCollectManager;

import java.util.List;

/**
 * 链接工具：从一段文字里找出完整的 http/https 链接（与收藏检查用的是同一条规则）。
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static List<String> getCompleteUrl(String text) {
        // The result, including for null or empty text, is whatever NoteCollectManager returns.
        return NoteCollectManager.getCompleteUrl(text);
    }
}
