/*
 * Exposes one component API method that hands a file's remote path, local path, download link and
 * size unchanged to a new AppRecommendLauncher. Each call makes its own launcher, so nothing is
 * kept between calls.
 */
package com.baidu.netdisk.main.provider;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.preview.appopen.AppRecommendLauncher;

/**
 * 组件打开应用推荐：本地文件先交给能打开它的应用，没有时弹出应用推荐（阅读器“更多阅读器”等）
 */
@Keep
@Provider("com.baidu.netdisk.main.provider.AppRecommendProvider")
public class AppRecommendProvider {

    @CompApiMethod
    public void openAppRecommend(Context context, String path, String localPath, String dlink, long size) {
        new AppRecommendLauncher().openAppRecommend(context, path, localPath, dlink, size);
    }
}
