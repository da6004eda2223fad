/*
 * Wraps a caller's ServiceConnection and turns bind or unbind notification requests into Messenger
 * messages for NetdiskDownloadService, queuing one message until the connection exists. Connection
 * callbacks update the Messenger first and then pass through to the wrapped connection.
 */
package com.baidu.netdisk.p2p

import android.app.Notification
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.DeadObjectException
import android.os.IBinder
import android.os.Message
import android.os.Messenger

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d

@Tag("P2PServiceConnection")
class P2PServiceConnection(private val reference: ServiceConnection) : ServiceConnection {

    /**
     * Holds only the newest request. A bind followed by an unbind before connecting leaves just
     * the unbind to send.
     */
    private var pendingMessage: Message? = null

    private var mMessenger: Messenger? = null

    override fun onServiceDisconnected(name: ComponentName?) {
        d("onServiceDisconnected")
        mMessenger = null
        reference.onServiceDisconnected(name)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        d("onServiceConnected")
        mMessenger = Messenger(service)
        sendPendingMessage()
        reference.onServiceConnected(name, service)
    }

    private fun sendPendingMessage() {
        // With no Messenger yet, the message stays pending and onServiceConnected sends it. Once
        // it is sent, or if the service has died, it is cleared.
        if (mMessenger != null && pendingMessage != null && mMessenger != null) {
            d("postDelayMessage mMessage = $pendingMessage")
            try {
                mMessenger?.send(pendingMessage)
            } catch (e: DeadObjectException) {
                pendingMessage = null
            }
            pendingMessage = null
        }
    }

    fun bindNotification(notification: Notification, id: Int) {
        d("P2PServiceConnection--bindNotification")
        pendingMessage = Message().apply {
            // what 1 and the two bundle keys must match the cases P2PServiceHandler reads; what 2
            // means stop foreground.
            what = 1
            data = Bundle().apply {
                putParcelable("download_notification", notification)
                putInt("download_id", id)
            }
        }
        sendPendingMessage()
    }

    fun unbindNotification() {
        d("P2PServiceConnection--unbindNotification")
        pendingMessage = Message().apply {
            what = 2
        }
        sendPendingMessage()
    }

}
