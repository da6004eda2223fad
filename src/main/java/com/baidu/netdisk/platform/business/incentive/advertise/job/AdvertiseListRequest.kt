/*
 * Requests the ad list for a task from the advertise service, sending user, app and device fields
 * plus a JSON array of key/value parameters built by buildJsonParams. The call runs synchronously
 * on the caller's thread, and the request is made only when a uk is available; otherwise the
 * function returns null.
 */
package com.baidu.netdisk.platform.business.incentive.advertise.job

import android.content.Context
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.AppInfo2
import com.baidu.netdisk.platform.DeviceInfo
import com.baidu.netdisk.platform.UserInfo2
import com.baidu.netdisk.platform.business.incentive.advertise.job.result.AdListResponse
import com.baidu.netdisk.platform.business.incentive.server.AdApiProvider
import com.baidu.netdisk.platform.business.incentive.util.AdDeviceUtils
import com.baidu.netdisk.platform.extension.md5
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns null both when getUk() gives null and when the executed call has no body.
 */
val adParamFunction: (Context, Int, String?, String?) -> AdListResponse? = { context, taskId, appSid, tu ->
    // 没有 uk 时不请求
    UserInfo2.getUk()?.let { uk ->
        val secret = AdApiProvider.getSecret()
        // Arguments are positional, so their order must match the service method's parameter list;
        // zid falls back to an empty string when absent.
        AdApiProvider.getAdvertiseService().request(
            taskId,
            "1551078141121",
            1,
            AdDeviceUtils.getDeviceType(DeviceInfo),
            uk.toLong(),
            AppInfo2.ua,
            DeviceInfo.model,
            AppInfo2.version,
            2.toString(),
            DeviceInfo.osVersion,
            AdDeviceUtils.getVersionCode(DeviceInfo, context),
            context.packageName,
            buildJsonParams(appSid, tu, taskId),
            secret,
            AppInfo2.zid ?: "",
            DeviceInfo.cuid
        ).execute().body()
    }
}

/**
 * Builds a JSON array of {k, v} objects in fixed order: screen_direction, imei_md5, app_sid, tu.
 * taskId is appended to appSid and tu by plain string concatenation, so appSid "ab" with taskId 7
 * gives "ab7", and a null appSid gives "null7". The string is logged through d() and returned.
 */
private fun buildJsonParams(appSid: String?, tu: String?, taskId: Int): String {

    val jsonArray = JSONArray()

    val directionJson = JSONObject()
    directionJson.put("k", "screen_direction")
    directionJson.put("v", 0)

    val imeiJson = JSONObject()
    imeiJson.put("k", "imei_md5")
    // The IMEI is sent only as its md5 value, not in raw form.
    imeiJson.put("v", DeviceInfo.imei.md5())

    val appSidJson = JSONObject()
    appSidJson.put("k", "app_sid")
    appSidJson.put("v", "$appSid$taskId")

    val tuJson = JSONObject()
    tuJson.put("k", "tu")
    tuJson.put("v", "$tu$taskId")

    jsonArray.put(directionJson)
    jsonArray.put(imeiJson)
    jsonArray.put(appSidJson)
    jsonArray.put(tuJson)

    return jsonArray.toString().d()
}
