/*
 * Declares the single call this component makes through the provider named in @Caller;
 * openAppRecommend takes a Context, a URL, a pair of key and value strings, and a long named now.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 相关公共接口
 */
@Caller("com.baidu.netdisk.main.provider.AppRecommendProvider")
@Keep
public interface AppRecommendProvider {


    @CompApiMethod
    void openAppRecommend(Context context ,String url,String bdussKey,String bdussValue,long now);



}
