/*
 * Keeps one process-wide audio player view model and its notification in step, redrawing the
 * notification when the player reports a state for a ProductAudio. register builds the
 * notification and view model once and hands the view model refreshPlayer, so player state flows
 * into updateNotification. The click handlers forward notification button presses to the view
 * model. destroy releases the view model's observer, dismisses the notification and clears every
 * field, which lets a later register start over. Before register or after destroy, the click
 * handlers do nothing because the view model is null.
 */
package com.baidu.netdisk.tradeplatform.player.foreground

import android.app.Application

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.core.PlayCore.State
import com.baidu.netdisk.tradeplatform.player.core.PlayCore.State.READY
import com.baidu.netdisk.tradeplatform.player.core.PlayCore.StateInfo
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.viewmodel.AudioPlayerViewModel

/**
 * 前台播放时的播放器与通知栏处理者
 */
@Tag("ForegroundPlayHandler")
object ForegroundPlayHandler {

    private var audioPlayerViewModel: AudioPlayerViewModel? = null

    private var netdiskAudioNotification: NetdiskAudioNotification? = null

    private var application: Application? = null

    /**
     * Callback handed to the player. Reports whose media is missing or is not a ProductAudio are
     * dropped.
     */
    private var refreshPlayer: (PlayCore.StateInfo) -> Unit

    // 上一次需要播放的音频
    private var lastPlayMedia: ProductAudio? = null

    // 最后一次播放状态
    private var lastPlayAudioState: State? = null

    init {
        refreshPlayer = { stateInfo ->
            stateInfo.media?.let { media ->
                if (media is ProductAudio) {
                    updateNotification(media, stateInfo)
                }
            }
        }
    }

    fun register(application: Application) {
        // application serves as the registered flag: repeated calls are ignored until destroy
        // clears it.
        if (ForegroundPlayHandler.application == null) {
            netdiskAudioNotification = NetdiskAudioNotification()
            // Seeds the last state. The first report still redraws because lastPlayMedia is null.
            lastPlayAudioState = READY
            audioPlayerViewModel = AudioPlayerViewModel(application).apply {
                initPlayer(refreshPlayer)
            }
            ForegroundPlayHandler.application = application
        }
    }

    /**
     * 更新播放状态通知栏
     * 若音频与播放状态均未改变，则不更新通知栏
     */
    private fun updateNotification(audio: ProductAudio, state: StateInfo) {
        // Compares the media with == and also compares the state, so repeated PLAYING reports for
        // the same audio skip all notification work.
        if (lastPlayMedia == audio && lastPlayAudioState == state.state) {
            d("need not update notification")
            return
        }
        d("update notification")

        lastPlayMedia = audio
        lastPlayAudioState = state.state

        netdiskAudioNotification?.updateAndShow(audio)

        // The previous and next icons get .5 when a neighbouring item exists and .2 when it does
        // not. The answers arrive through callbacks.
        audioPlayerViewModel?.hasLast(audio) { hasLast ->
            netdiskAudioNotification?.updateLastIconStyle(audio, if (hasLast) .5f else .2f)
        }

        audioPlayerViewModel?.hasNext(audio) { hasNext ->
            netdiskAudioNotification?.updateNextIconStyle(audio, if (hasNext) .5f else .2f)
        }

        // PLAYING shows play styles, LOADING and CACHING show loading styles, and every other
        // state, READY included, shows pause styles.
        when (state.state) {
            State.PLAYING -> {
                netdiskAudioNotification?.updatePlayStyles(audio)
            }
            State.LOADING, State.CACHING -> {
                netdiskAudioNotification?.updateLoadingStyles(audio)
            }
            else -> {
                netdiskAudioNotification?.updatePauseStyles(audio)
            }
        }
    }

    fun onClickPlayButton() {
        audioPlayerViewModel?.let { viewModel ->
            viewModel.clickPlayButton {
                d("clickPlayButton viewModel: $viewModel")
            }
        }
    }

    fun onClickPauseButton() {
        audioPlayerViewModel?.pausePlay()
    }

    /**
     * The optional callback is passed unchanged to playLast; the default does nothing.
     */
    fun onClickLastButton(media: ((media: Media) -> Unit) = {}) {
        audioPlayerViewModel?.playLast(media)
    }

    fun onClickNextButton(media: ((media: Media) -> Unit) = {}) {
        audioPlayerViewModel?.playNext(media)
    }

    fun onClickCancelButton() {
        audioPlayerViewModel?.stopPlay()
        // Cancel stops playback and then tears the handler down, so further clicks are ignored
        // until register runs again.
        destroy()
    }

    fun destroy() {
        // The view model is released before the fields are cleared, because its reference is
        // dropped afterwards.
        audioPlayerViewModel?.exitAndRemoveObserver()

        application = null
        audioPlayerViewModel = null
        lastPlayMedia = null
        lastPlayAudioState = null
        netdiskAudioNotification?.dismiss()
        netdiskAudioNotification = null
    }
}
