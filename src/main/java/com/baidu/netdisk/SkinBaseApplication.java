/*
 * Application base that records a statistic when the app starts in dark mode, and then initialises
 * the theme skin loader with this application.
 */
package com.baidu.netdisk;

import android.support.multidex.MultiDexApplication;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.bralatec.themeskin.SkinUtils;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

public class SkinBaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 记录以深色模式启动的统计
        if (!SkinUtils.isLightMode(this)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("skin_start_by_dark");
        }
        ThemeSkinLoader.getInstance().init(this);
    }
}
