package com.baidu.netdisk.wap.launch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.MainActivity
import com.baidu.swan.launcher.SwanLauncher

/**
 * 小程序 wap 拉起
 */
@Tag("NetDiskSwanLauncher")
class SwanWapLauncher: AbstractWapLauncher() {

    override fun resolveIntent(activity: Activity, uri: Uri): Intent? {
        val appKey = uri.getQueryParameter("swan_app_key")
        val swanPath = uri.getQueryParameter("swan_path")

        var invokeUrl = "bdnetdisk://swan/${appKey}"
        if (!TextUtils.isEmpty(swanPath)) {
            // swan_path is appended as it stands. Any separator must come from swan_path itself.
            invokeUrl += swanPath
        }
        d("invokeUrl:$invokeUrl")
        // When MainActivity is already up, the mini program starts directly. Otherwise
        // MainActivity is started with the url and handles it.
        if (MainActivity.hasAlreadyLaunched()) {
            SwanLauncher.launch(invokeUrl)
        } else {
            MainActivity.startActivity(invokeUrl)
        }
        NetdiskStatisticsLogForMutilFields.getInstance()
            .recordOp("aiapps_wap_launch_netdisk", appKey)

        // The launch happens above, so the caller gets no intent.
        return null
    }


}
