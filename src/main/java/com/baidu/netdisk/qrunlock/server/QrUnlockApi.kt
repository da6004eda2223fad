/*
 * Builds intents that ask a background service to query or report a QR unlock state for the
 * signed-in account. Each call reads the current account's bduss and uid, packs them with the
 * caller's ResultReceiver through BaseServiceHelper, tags the intent with service type 52 and an
 * action string taken from QrUnlockService, and starts it. QrUnlockService.onHandleIntent then
 * matches that action and schedules a job that answers through the same receiver.
 */
package com.baidu.netdisk.qrunlock.server

import android.os.ResultReceiver
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.kernel.architecture.debug.Logger2

class QrUnlockApi {
    companion object {
        fun queryLockStatus(uuid: String, receiver: ResultReceiver?) {
            Logger2.d("qr_unlock_tag", "queryLockStatus")
            var mBduss = AccountUtils.getInstance().bduss
            var mAppId = AccountUtils.getInstance().uid
            val intent = BaseServiceHelper.createServiceIntent(NetDiskApplication.getInstance(), mBduss, mAppId, receiver)
            intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 52)
            intent.putExtra("uuid", uuid)
            // The action must be one of QrUnlockService's own strings, because onHandleIntent
            // ignores any other action.
            intent.action = QrUnlockService.getQueryAction()
            BaseServiceHelper.startTargetVersionService(217, NetDiskApplication.getInstance(), intent)
        }

        fun reportUnlock(uuid: String, status: String, receiver: ResultReceiver?) {
            Logger2.d("qr_unlock_tag", "reportUnlock")
            var mBduss = AccountUtils.getInstance().bduss
            var mAppId = AccountUtils.getInstance().uid
            val intent = BaseServiceHelper.createServiceIntent(NetDiskApplication.getInstance(), mBduss, mAppId, receiver)
            intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 52)
            intent.putExtra("uuid", uuid)
            // The status travels as a string extra, which onHandleIntent reads back only for the
            // report action.
            intent.putExtra("status", status)
            intent.action = QrUnlockService.getReportUnlockAction()
            BaseServiceHelper.startTargetVersionService(217, NetDiskApplication.getInstance(), intent)
        }
    }
}
