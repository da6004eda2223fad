/*
 * Turns player state into a three-value status plus a title for other modules, and routes their
 * pause, resume and cancel requests to ForegroundPlayHandler. Every outgoing status passes through
 * notify, which records it as current and calls all observers. A new observer gets the current
 * status at once. notifyStateChange sends only when the status or the title changed, while
 * reportStart always sends.
 */
package com.baidu.netdisk.tradeplatform.player.foreground

import android.app.Application
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.Media
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 交易平台音频播放状态对外（网盘其他模块）的出口：把播放器状态折算成 "PLAYING"、"PAUSED"、"STOPEED"
 * 与正在播放的标题，告诉经 [observeStatus] 登记的观察者；外部的暂停/继续与取消经前台播放处理者作用到播放器。
 * 只关心音频（type 1）。
 */
@Tag("OutsideStatusHandler")
object OutsideStatusHandler {

    const val PLAYING = "PLAYING"
    const val PAUSED = "PAUSED"
    // The misspelling is the value the outside compares against; it must stay.
    const val STOPPED = "STOPEED"

    /**
     * @property state [PLAYING]、[PAUSED] 或 [STOPPED]
     * @property title 音频标题，没有时为空串
     */
    class StateInfo(val state: String, val title: String) {
        override fun toString() = "StateInfo(state=$state, title=$title)"
    }

    /**
     * Copy-on-write, so observers can be added or removed while notify iterates. It is a set, so a
     * function registered twice is called once.
     */
    private val observers = CopyOnWriteArraySet<(StateInfo) -> Unit>()

    @Volatile
    private var current: StateInfo? = null

    fun observeStatus(observer: (StateInfo) -> Unit) {
        // A duplicate registration gets no replay.
        if (observers.add(observer)) {
            current?.let { observer(it) }
        }
    }

    fun removeStatusObserver(observer: (StateInfo) -> Unit) {
        observers.remove(observer)
    }

    /**
     * 播放器开始（或继续）播放某个媒体
     */
    fun reportStart(application: Application, media: Media, progress: Long) {
        d("reportStart ${media.title} at $progress")
        if (media.type == Media.TYPE_AUDIO) {
            notify(StateInfo(PLAYING, media.title ?: ""))
        }
    }

    /**
     * 播放器状态改变
     */
    fun notifyStateChange(state: PlayCore.StateInfo) {
        val media = state.media ?: return
        if (media.type != Media.TYPE_AUDIO) {
            return
        }
        val outside = when (state.state) {
            PlayCore.State.LOADING, PlayCore.State.PLAYING, PlayCore.State.CACHING -> PLAYING
            PlayCore.State.PAUSED -> PAUSED
            else -> STOPPED
        }
        // For example, CACHING right after PLAYING of the same title maps to PLAYING again and
        // sends nothing.
        if (current?.state != outside || current?.title != (media.title ?: "")) {
            notify(StateInfo(outside, media.title ?: ""))
        }
    }

    /**
     * 外部取消播放：停止并去掉通知栏
     */
    fun cancelPlay() {
        ForegroundPlayHandler.onClickCancelButton()
        // Sends STOPPED only if some status was sent before, and keeps that status's title.
        current?.let { notify(StateInfo(STOPPED, it.title)) }
    }

    /**
     * 外部暂停或继续
     */
    fun audioPauseOrResume() {
        // Any state other than PLAYING, including no state yet, resumes through the play button.
        if (current?.state == PLAYING) {
            ForegroundPlayHandler.onClickPauseButton()
        } else {
            ForegroundPlayHandler.onClickPlayButton()
        }
    }

    private fun notify(info: StateInfo) {
        current = info
        observers.forEach { it(info) }
    }
}
