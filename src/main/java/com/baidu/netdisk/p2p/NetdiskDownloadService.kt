/*
 * Hosts the P2P engine in its own service. A second after creation it builds a P2PServerManager on
 * an IO thread. It also exposes a Messenger whose handler lets bound clients put the service in or
 * out of the foreground with a download notification.
 */
package com.baidu.netdisk.p2p

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Messenger

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

@Tag("NetdiskDownloadService")
class NetdiskDownloadService : Service() {

    companion object {
    }

    private var mDisposable: Disposable? = null
    private var p2pServerManager: P2PServerManager? = null

    override fun onCreate() {
        super.onCreate()
        d("onCreate")
        initP2P()
    }

    override fun onBind(intent: Intent?): IBinder? {
        d("onBind")
        // The handler holds the service weakly, so a Messenger still held by a client does not
        // keep a destroyed service alive.
        val messenger = Messenger(P2PServiceHandler(WeakReference(this)))
        return messenger.binder
    }

    override fun onDestroy() {
        super.onDestroy()
        d("onDestroy")
        cancelInitP2P()
        unbindDownloadNotification()
    }

    private fun initP2P() {
        d("initP2P")
        mDisposable?.dispose()
        // Disposing first drops any still-pending start. The filter then skips creation if a
        // manager already exists, so a call made after the manager is built does not create
        // another.
        mDisposable = Observable.just(0).delay(1, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).filter {
            p2pServerManager == null
        }.subscribe {
            p2pServerManager = P2PServerManager()
        }
    }

    private fun cancelInitP2P() {
        d("cancelInitP2P")
        mDisposable?.dispose()
        mDisposable = null
    }

    fun bindDownloadNotification(notification: Notification, id: Int) {
        d("bindDownloadNotification notification: $notification id: $id")
        startForeground(id, notification)
    }

    fun unbindDownloadNotification() {
        d("unbindDownloadNotification")
        try {
            // Passing true also removes the notification. A failure here is only logged.
            stopForeground(true)
        } catch (e: Exception) {
            e("stopForeground")
        }
    }

}
