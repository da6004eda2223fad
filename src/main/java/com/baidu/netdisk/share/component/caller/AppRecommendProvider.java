/*
 * Declares a single cross-component call that opens an app recommendation page from a title, URL,
 * platform string and minimum file size, under the @Caller provider name.
 */
package com.baidu.netdisk.share.component.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.provider.AppRecommendProvider")
@Keep
public interface AppRecommendProvider {
    @CompApiMethod
    void openAppRecommend(Context context,String title,String url,String platform,long minFileSize);
}
