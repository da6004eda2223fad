/*
 * Records a statistic for the wap source (2) or the scan source (1), then opens the group
 * container directly from the whole link. It returns null, so the caller gets no intent to start.
 */
package com.baidu.netdisk.wap.launch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.ContainerLauncher

internal class GroupWapLauncher : AbstractWapLauncher() {

    // 1:扫码来源 2:wap来源
    private var mFrom = 0

    override fun setFrom(from: Int) {
        mFrom = from
    }

    override fun resolveIntent(activity: Activity, uri: Uri): Intent? {
        if (mFrom == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .recordOp("cloudp2p_add_group_from_wap")
        } else if (mFrom == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .recordOp("cloudp2p_scan_group_qr_code")
        }

        // The full URI string is passed on unparsed, and the default source 0 logs nothing.
        ContainerLauncher().showContainer(activity, uri.toString())

        return null
    }
}
