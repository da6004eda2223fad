/*
 * Connects a caller to PlayerService. initAndObserve binds the service; once it connects, it
 * fetches the core for the requested type, registers the two status observers on it and hands it
 * back. exitAndRemoveObserver undoes this with the same observers and the connection that
 * initAndObserve returned. playCore is nullable, so an exit before the core arrived removes no
 * observers and only unbinds.
 */
package com.baidu.netdisk.tradeplatform.player

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.player.core.PlayCore

/**
 * 连接播放服务：取得某类媒体的播放内核并登记状态观察者，退出时注销观察者并断开连接
 */
@Tag("Player")
class Player {

    enum class PlayerType {
        AUDIO, VIDEO
    }

    /**
     * 绑定播放服务，连上后把两个观察者登记到 [type] 的内核，再把内核交给 [result]（服务没有给出内核时为 null）
     */
    fun initAndObserve(application: Application, type: PlayerType,
                       stateObserver: (PlayCore.StateInfo) -> Unit,
                       listStateObserver: (PlayCore.ListStateInfo) -> Unit,
                       result: (PlayCore?) -> Unit): ServiceConnection {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // A binder that is not a PlayerBinder yields a null core; then no observer is
                // registered and result receives null.
                val core = (service as? PlayerService.PlayerBinder)?.getPlayCore(type)
                core?.observePlayStatus(stateObserver)
                core?.observePlaylistStatus(listStateObserver)
                result(core)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
        // BIND_AUTO_CREATE starts the service if needed. The returned connection is the handle the
        // exit call needs to unbind.
        application.bindService(Intent(application, PlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
        return connection
    }

    fun exitAndRemoveObserver(application: Application, connection: ServiceConnection, playCore: PlayCore?,
                              stateObserver: (PlayCore.StateInfo) -> Unit,
                              listStateObserver: (PlayCore.ListStateInfo) -> Unit) {
        playCore?.removePlayStatusObserver(stateObserver)
        playCore?.removePlaylistStatusObserver(listStateObserver)
        try {
            application.unbindService(connection)
        } catch (ex: IllegalArgumentException) {
            // already unbound
            ex.e()
        }
    }
}
