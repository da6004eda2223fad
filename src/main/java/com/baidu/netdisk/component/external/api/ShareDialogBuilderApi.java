/*
 * Declares one call on the class named in @Caller that shows a share dialog from a context plus
 * text, link, image and flag arguments. The eight booleans are positional, so a caller that passes
 * them in the wrong order still compiles.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 分享弹框
 */
@Caller("com.baidu.netdisk.main.external.ShareDialogBuilderApi")
@Keep
public interface ShareDialogBuilderApi {
    @CompApiMethod
    void displayShareDialog(Context context, String title, String content, String url, boolean titleVisible,
            String source, String imageUrl, String thumbUrl, boolean copyable, String extra, boolean refresh,
            String tag, boolean option1Param, boolean option2Param, boolean option3Param, boolean option4Param,
            boolean option5Param, boolean option6Param);
}
