package com.baidu.netdisk.preview.apprecommend.listener;

import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;

/**
 * Opening cloud files in another app through the open SDK's bind: told when the bind may start
 * and when opening failed.
 */
public interface IAppRecommendOpenDlinkListener {

    void onBindComplete(String result);

    void onOpenFileError(AppRecommendHelper.OpenFileError error);
}
