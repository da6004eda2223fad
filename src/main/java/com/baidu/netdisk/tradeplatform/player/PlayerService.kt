/*
 * Hands every binding client the same binder. Through it, the audio and video cores are created on
 * first request and then reused, and onDestroy destroys and drops all of them.
 */
package com.baidu.netdisk.tradeplatform.player

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.player.core.PlayCore

/**
 * 交易平台的播放服务：为音频、视频各持有一个播放内核，绑定它的界面共用；最后一个绑定断开时内核随服务释放
 */
@Tag("PlayerService")
class PlayerService : Service() {

    private val cores = HashMap<Player.PlayerType, PlayCore>()

    inner class PlayerBinder : Binder() {
        fun getPlayCore(type: Player.PlayerType): PlayCore {
            return cores.getOrPut(type) {
                // Both types get a core initialized as VAST_PLAYER.
                PlayCore(application).apply { init(PlayCore.CoreType.VAST_PLAYER) }
            }
        }
    }

    private val binder = PlayerBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        cores.values.forEach { it.destroy() }
        cores.clear()
        super.onDestroy()
    }
}
