/*
 * Declares the one callback through which the clipboard collect guide reports its outcome.
 */
package com.baidu.inote.api.provider;

/**
 * 剪贴板收藏引导的结果：result 为是否收藏，skipGuide 为是否跳过后面的引导。
 */
public interface GuideListener {
    void guideResult(boolean result, boolean skipGuide);
}
