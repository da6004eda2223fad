package com.baidu.netdisk.preview.apprecommend.listener;

/**
 * The answer of AppRecommendHelper.checkAppRecommend: needRecommend when no app on the device
 * views the type, so an app would have to be recommended.
 */
public interface IAppRecommendCheckListener {

    void onCheckFinish(boolean needRecommend);
}
