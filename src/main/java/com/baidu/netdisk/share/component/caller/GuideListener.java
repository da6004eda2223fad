/*
 * The type a caller implements to receive a guide flow's outcome as two booleans.
 */
package com.baidu.netdisk.share.component.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

@CallbackParam("com.baidu.inote.api.provider.GuideListener")
@Keep
public interface GuideListener {
    void guideResult(boolean result, boolean skipGuide);
}
