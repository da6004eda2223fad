package com.baidu.netdisk.platform.business.incentive.sync

import com.baidu.netdisk.platform.AppInfo2
import com.baidu.netdisk.platform.DeviceInfo
import com.baidu.netdisk.platform.UserInfo2
import com.baidu.netdisk.platform.business.incentive.common.deviceParam
import com.baidu.netdisk.platform.business.incentive.server.IncentiveServer
import com.baidu.netdisk.platform.business.incentive.sync.network.response.IncentiveConfig

/**
 * 获取激励任务配置数据
 */
val fetcher: () -> IncentiveConfig? = {
    UserInfo2.getUk()?.let { uk ->
        IncentiveServer.api().getConfig(uk, deviceParam(DeviceInfo), IncentiveServer.channel(), 2.toString(),
                "1551078141121", AppInfo2.zid, AppInfo2.version, DeviceInfo.osVersion).execute().body()
    }
}
