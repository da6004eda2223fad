/*
 * Callback through which the note component reports how its collect guide ended, and whether it
 * was skipped.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

/**
 * 笔记收藏引导的结果
 */
@CallbackParam("com.baidu.inote.api.provider.GuideListener")
@Keep
public interface GuideListener {
    void guideResult(boolean result, boolean skipGuide);
}
