/*
 * Declares the one callback that hands back the integer structure id.
 */
package com.baidu.inote.api.provider;

/**
 * 笔记内容检查（vioCheckNote）的结果：检查得出的结构 id。
 */
public interface ResultListener {
    void onResult(int structureId);
}
