/*
 * Keeps the P2P download process alive while this service runs. On creation it binds to
 * NetdiskService. Once a local binder yields the NetdiskService instance, it unbinds, starts a
 * DownloadServiceConnector and hands that connector to a P2PNotificationCenter. onDestroy shuts
 * the notification center down, stops the process, and releases the binding only if it is still
 * held.
 */
package com.baidu.netdisk.p2p

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.service.NetdiskService

/**
 * 用于托管P2P下载的Service
 */
@Tag("NetdiskDownloadGuardService")
class NetdiskDownloadGuardService : Service(), ServiceConnection {

    private var binder: DownloadServiceConnector? = null

    private var notificationCenter: P2PNotificationCenter? = null

    /**
     * True only while the bindService call from onCreate is still held. It is cleared on connect
     * or destroy, so unbindService runs at most once.
     */
    private var bound = false

    override fun onCreate() {
        super.onCreate()
        d("onCreate")
        bound = applicationContext?.bindService(Intent(applicationContext, NetdiskService::class.java), this, BIND_AUTO_CREATE) == true
    }

    override fun onBind(intent: Intent?): IBinder? {
        d("onBind")
        return null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        d("onServiceConnected")
        if (service !is NetdiskService.LocalBinder) {
            return
        }
        val netdiskService = service.getService<Any>("") as? NetdiskService ?: return
        d("onServiceConnected init")
        // The service reference is already kept, so the binding is dropped at once. bound is
        // cleared so onDestroy does not unbind a connection that is already released.
        applicationContext?.unbindService(this)
        bound = false
        binder = DownloadServiceConnector(applicationContext, netdiskService)
        binder?.startProcess()
        notificationCenter = P2PNotificationCenter(this, binder)
        notificationCenter?.onCreate()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        d("onServiceDisconnected")
    }

    override fun onDestroy() {
        super.onDestroy()
        d("onDestroy")
        notificationCenter?.onDestroy()
        binder?.stopProcess()
        if (bound) {
            bound = false
            applicationContext?.unbindService(this)
        }
    }

}
