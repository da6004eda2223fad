/*
 * onStateChanged is the only place lastState is written. A subclass that overrides it must call
 * super, or onClickPlayButton will keep deciding from an old state.
 */
package com.baidu.netdisk.tradeplatform.player.viewmodel.adapter

import com.baidu.netdisk.tradeplatform.player.core.PlayCore

/**
 * 界面与播放器状态之间的适配：记下最近的播放状态，据此决定点击播放按钮时该开始、暂停还是继续
 */
abstract class PlayerStatusAdapter {

    enum class Action {
        TO_START, TO_PAUSED, TO_RESUME
    }

    /** 最近一次添加到播放列表的专辑 */
    var addAlbumId: String? = null

    protected var lastState: PlayCore.StateInfo? = null
        private set

    open fun onStateChanged(state: PlayCore.StateInfo) {
        lastState = state
    }

    open fun onListStateChanged(state: PlayCore.ListStateInfo) {
    }

    /**
     * 点击播放按钮：[id] 为按钮对应媒体的 playId（null 为当前媒体）。当前媒体正在播放则暂停，
     * 暂停中则继续，否则从头开始
     */
    fun onClickPlayButton(id: String?, action: (Action) -> Unit) {
        val state = lastState
        val media = state?.media
        // Example: the state is PAUSED on playId "a". An id of "a" or null gives TO_RESUME, and an
        // id of "b" gives TO_START. If no state has arrived yet, every click gives TO_START.
        val same = media != null && (id == null || id == media.playId)
        action(when {
            same && state?.state in PlayCore.STATE_PLAYING_STYLE -> Action.TO_PAUSED
            same && state?.state == PlayCore.State.PAUSED -> Action.TO_RESUME
            else -> Action.TO_START
        })
    }
}
