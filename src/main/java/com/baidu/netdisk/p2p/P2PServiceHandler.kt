/*
 * Runs in NetdiskDownloadService's Messenger. It maps message 1 to startForeground with the
 * bundled notification and id, and message 2 to stopForeground. Messages arriving after the
 * service is gone are dropped.
 */
package com.baidu.netdisk.p2p

import android.app.Notification
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable

import com.baidu.netdisk.kotlin.extension.Tag
import com.bralatec.library.objectpersistence.utils.DebugLog

import java.lang.ref.WeakReference

@Tag("P2PServiceHandler")
class P2PServiceHandler(private val reference: WeakReference<NetdiskDownloadService>) : Handler() {

    override fun handleMessage(msg: Message) {
        val service = reference.get() ?: return
        DebugLog.d("handleMessage ${msg.toString()}")
        when (msg.what) {
            1 -> {
                val data: Bundle = msg.data ?: return
                // The bundle must carry a notification under download_notification; download_id
                // defaults to 0 if absent.
                service.bindDownloadNotification(data.getParcelable<Parcelable>("download_notification") as Notification,
                        data.getInt("download_id"))
            }
            2 -> {
                service.unbindDownloadNotification()
            }
        }
    }

}
