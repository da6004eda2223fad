/*
 * Gives player core implementations a shared state record. Subclasses call the onStateChange
 * overload for their event, which builds a full StateInfo: it keeps the current speed and, where
 * the event lacks them, the last duration and progress. It then stores that as lastState and
 * passes it to the PlayCore. getCurrentState and getCurrentMedia answer from this record.
 */
package com.baidu.netdisk.tradeplatform.player.core.adapter

import android.content.Context
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.Media

/**
 * 播放内核的状态记录：内核的各个回调经 onStateChange 变成 [PlayCore.StateInfo]，
 * 记为 [lastState] 后交给 [PlayCore.notifyStateChange]
 */
abstract class PlayCoreStatusAdapter(val context: Context, private val playCore: PlayCore) : IPlayerCoreAdaptable {

    /** 最近一次通知出去的状态 */
    var lastState: PlayCore.StateInfo = PlayCore.StateInfo(PlayCore.State.READY)
        private set

    /** 正在（或最后）交给内核播放的媒体 */
    var playingMedia: Media? = null

    override fun getCurrentState(): PlayCore.StateInfo = lastState

    override fun getCurrentMedia(): Media? = playingMedia

    override fun destroy() {
        stop()
        playingMedia = null
    }

    /** 开始加载某个媒体 */
    protected fun onStateChange(state: PlayCore.State, media: Media) {
        // Loading starts at progress 0 with the media's own duration. This overload takes the
        // media argument and does not set playingMedia.
        notify(PlayCore.StateInfo(state, media, media.duration, 0L, null, lastState.multipleSpeed, false, null))
    }

    /** 播放或暂停中的进度（秒） */
    protected fun onStateChange(state: PlayCore.State, duration: Long, rate: Long) {
        notify(PlayCore.StateInfo(state, playingMedia, duration, rate, null, lastState.multipleSpeed, false, null))
    }

    /** 停止，[nature] 为 true 时是播放完毕 */
    protected fun onStateChange(state: PlayCore.State, nature: Boolean) {
        // Duration and progress stay as last reported, so a stop at 120 of 300 seconds still
        // reports 120 and 300.
        notify(PlayCore.StateInfo(state, playingMedia, lastState.playerDuration, lastState.playerRate, null,
                lastState.multipleSpeed, nature, null))
    }

    /** 网络缓冲中 */
    protected fun onStateChange(state: PlayCore.State, cacheRate: Int) {
        notify(PlayCore.StateInfo(state, playingMedia, lastState.playerDuration, lastState.playerRate, cacheRate,
                lastState.multipleSpeed, false, null))
    }

    /** 出错 */
    protected fun onStateChange(state: PlayCore.State, err: PlayCore.ErrorInfo) {
        notify(PlayCore.StateInfo(state, playingMedia, lastState.playerDuration, lastState.playerRate, null,
                lastState.multipleSpeed, false, err))
    }

    private fun notify(state: PlayCore.StateInfo) {
        // The state is stored before the callback, so an observer that asks getCurrentState sees
        // this state.
        lastState = state
        playCore.notifyStateChange(state)
    }
}
