/*
 * Performs one-time, process-wide setup. init2 throws IllegalAccessError unless it is called from
 * BaseApplication's onCreate or initApp. The first allowed call wires stats logging, the app
 * initializer, an IPv4 preference, package name, device id, account setup, version codes, channel
 * and request parameters. Later allowed calls only log. setThirdSdkId separately stores
 * third-party app ids in a static field for other code to read.
 */
package com.baidu.netdisk.base;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.mobstat.StatService;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.kernel.util.ReflectionUtils;
import com.baidu.netdisk.localfile.LocalFileConfig;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.NetdiskStatsNew;
import com.baidu.netdisk.stats.StatisticsType;

public final class NetdiskCommonConfig {

    /**
     * Passed together with KEY and productName to AccountUtils.init inside init2, so any change
     * must happen before that call.
     */
    public static String APPID = "YOUR_APP_ID";

    public static String KEY = "YOUR_APP_KEY";

    public static String productName = "netdisk";

    public static NetdiskThirdSDKId thirdSdkId;
    /**
     * Set only at the end of the first allowed init2 call; later calls then skip the whole setup.
     */
    private static boolean isInited = false;

    public static void init2(Application application, NetdiskStatsNew.OnUpdateLog onUpdateLog, boolean useTest, RequestCommonParams.RequestCommonParamsCreator requestCommonParamsCreator, ChannelInfo channelInfo) {
        // 只允许从 Application 的 onCreate / initApp 中调用
        if (ReflectionUtils.isCalledFrom(BaseApplication.class, "onCreate")
                || ReflectionUtils.isCalledFrom(BaseApplication.class, "initApp")) {
            Logger2.i("BaiduNetdiskCommonConfig", "TestAApplication init");
            if (!isInited) {
                Logger2.i("BaiduNetdiskCommonConfig", "TestAApplication init 2");
                LocalFileConfig.setAppName("BaiduNetdisk");
                // 用于设置 BaiduStatistics 的统一入口
                NetdiskStatsNew newStats = AppStatsManager.getInstance().getStats(StatisticsType.NEW);
                newStats.setUpdateLog(onUpdateLog);
                AppInitializer initializer = new AppInitializer();
                initializer.init(application);
                // Makes java.net name lookups prefer IPv4 addresses; it is set before the network
                // setup that follows.
                System.setProperty("java.net.preferIPv6Addresses", "false");


                String packageName = application.getPackageName();
                // The package name is copied only when it is not empty and not "android";
                // otherwise AppConstants keeps its previous value.
                if (!TextUtils.isEmpty(packageName)
                        && !"android".equals(packageName)) {
                    AppConstants.PACKAGE_NAME = packageName;
                }
                AppConstants.DEVUID = DeviceId.getCUID(application);
                AccountUtils.init(productName, APPID, KEY);

                AppConstants.VERSION_CODE = "250528";

                AppConstants.BUILD_CODE = "377015";
                // A null channelInfo falls back to the fixed name and code below.
                if (channelInfo != null) {
                    AppConstants.initChannel(application, channelInfo.getChannelName(), channelInfo.getChannelCode(), useTest);
                } else {
                    AppConstants.initChannel(application, "channel", "1523a", useTest);
                }
                Logger2.i("BaiduNetdiskCommonConfig", "CHANNEL_NUM = " + AppConstants.CHANNEL_NUM);
                Logger2.d("BaiduNetdiskCommonConfig", "PACKAGE_NAME：" + AppConstants.PACKAGE_NAME);
                Logger2.d("BaiduNetdiskCommonConfig", "DEVUID = " + AppConstants.DEVUID);
                // Must follow initChannel so that CHANNEL_NUM already holds the chosen channel.
                StatService.setAppChannel(AppConstants.CHANNEL_NUM);
                // The creator builds request values such as device info from CHANNEL_NUM, which
                // initChannel has already set.
                RequestCommonParams.init(requestCommonParamsCreator);
                isInited = true;
            }
        } else {
            // Reached by any caller that is not BaseApplication's onCreate or initApp, even after
            // setup has finished.
            throw new IllegalAccessError("除Application中的onCreate方法中调用以外均不合法");
        }
    }

    public static void setThirdSdkId(NetdiskThirdSDKId thirdSdkId) {
        // thirdSdkId must be non-null, because the next line calls its toString.
        NetdiskCommonConfig.thirdSdkId = thirdSdkId;
        Logger2.d("BaiduNetdiskCommonConfig", "netdisk third sdk id:" + thirdSdkId.toString());
    }

}
