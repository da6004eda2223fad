/*
 * Declares one cross-component call that opens an app recommendation from the app's name, package
 * name, id and size. The provider that serves it is named in @Caller.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Keep
@Caller("com.baidu.netdisk.main.provider.AppRecommendProvider")
public interface AppRecommendProvider {

    @CompApiMethod
    void openAppRecommend(Context context, String appName, String packageName, String appId, long size);

}
