/*
 * Serializes a list of ad parameters and sends them, together with device fields, through the ad
 * request service, returning the response body synchronously.
 */
package com.baidu.netdisk.platform.business.incentive.advertise.job

import android.content.Context
import com.baidu.netdisk.platform.DeviceInfo
import com.baidu.netdisk.platform.api.ApiResponse
import com.baidu.netdisk.platform.business.incentive.server.AdApiProvider
import com.baidu.netdisk.platform.business.incentive.server.AdParamSerializer
import com.baidu.netdisk.platform.business.incentive.util.AdDeviceUtils
import java.util.ArrayList

/**
 * Blocks the calling thread on execute() and returns whatever body() yields, which can be null;
 * the OS type is sent as the string "2".
 */
val adRequestFunction: (Context, ArrayList<AdParam>) -> ApiResponse? = { context, adParams ->
    val adParamsJson = AdParamSerializer.serialize(adParams)

    AdApiProvider.getAdRequestService().request(
        "1551078141121", AdDeviceUtils.getDeviceType(DeviceInfo), 2.toString(),
        DeviceInfo.osVersion, AdDeviceUtils.getVersionCode(DeviceInfo, context),
        DeviceInfo.cuid, null, DeviceInfo.model, adParamsJson
    ).execute().body()
}
