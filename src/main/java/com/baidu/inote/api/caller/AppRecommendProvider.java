package com.baidu.inote.api.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 开启相关的业务的提供者
 */
@Caller("com.baidu.netdisk.main.provider.AppRecommendProvider")
@Keep
public interface AppRecommendProvider {

    /**
     * 打开应用推荐弹窗
     *
     * @param packageName    打开软件包名
     * @param scheme         渠道号
     * @param icon           应用推荐icon
     * @param fileSize       下载应用文件大小
     */
    @CompApiMethod
    void openAppRecommend(final Context context, final String packageName, final String scheme,
                          final String icon, final long fileSize);
}
