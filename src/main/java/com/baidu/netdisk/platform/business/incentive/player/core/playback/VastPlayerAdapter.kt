/*
 * Plays one ad video in a VastView and turns the view's callbacks into PlayCore states. start sets
 * up the view and reports LOADING. onPrepared then starts a timer that polls the view and reports
 * PLAYING or PAUSED with whole-second progress. Buffering callbacks report CACHING and hold back
 * polling through the shared buffering flag. Stop, completion and error all cancel the timer
 * through stopCallback and report STOPPED or FAILED. Losing audio focus pauses the ad, and
 * regaining it restarts the ad from the beginning.
 */
package com.baidu.netdisk.platform.business.incentive.player.core.playback

import android.content.Context
import android.media.AudioManager
import android.view.View

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.AppInfo2
import com.baidu.netdisk.platform.UserInfo2
import com.baidu.netdisk.platform.business.incentive.advertise.Advertise
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore.State.CACHING
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore.State.FAILED
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore.State.LOADING
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore.State.PAUSED
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore.State.PLAYING
import com.baidu.netdisk.platform.business.incentive.player.core.PlayCore.State.STOPPED
import com.baidu.vast.IPlayer
import com.baidu.vast.IPlayer.IAudioFocusChangeListener
import com.baidu.vast.IPlayer.IBufferingStatusListener
import com.baidu.vast.IPlayer.IBufferingUpdateListener
import com.baidu.vast.IPlayer.ICompletionListener
import com.baidu.vast.IPlayer.IErrorListener
import com.baidu.vast.IPlayer.IPreparedListener
import com.baidu.vast.IPlayer.ISeekCompleteListener
import com.baidu.vast.ISettingConstant
import com.baidu.vast.VastView

import java.util.Timer
import java.util.TimerTask

@Tag("VastPlayerAdapter")
internal class VastPlayerAdapter(context: Context, playCore: PlayCore) : BasePlayer(context, playCore),
    IAudioFocusChangeListener, IBufferingStatusListener, IBufferingUpdateListener,
    ICompletionListener, IErrorListener, IPreparedListener, ISeekCompleteListener {

    private val vastView: VastView = VastView(context)
    /**
     * There is at most one polling timer: startCallback cancels any earlier one before creating a
     * new one.
     */
    private var timer: Timer? = null

    /**
     * True while the view buffers or a seek is pending, and progressTask reports nothing during
     * that time. seekTo and buffering status 0 set it; status 1 and stopCallback clear it.
     */
    private var buffering = false
    /**
     * Makes a focus gain restart only an ad that focus loss paused, not one paused by a pause()
     * call.
     */
    private var pausedForAudioFocus = false

    override fun getView(): View {
        return vastView
    }

    fun startAd(ad: Advertise) {
        "start $ad".d()
        // Always starts at position 0, so a restart after audio focus returns plays the ad from
        // the beginning.
        start(ad, 0)
    }
    override fun start(advertise: Advertise, position: Long) {
        "start $advertise $position".d()
        updateState(LOADING, advertise)
        vastView.stop()
        vastView.setUserAgent(AppInfo2.instance.ua)
        // Sends the user's BDUSS and STOKEN values from UserInfo2 as a Cookie header line ending
        // in CRLF.
        vastView.setCustomHttpHeader("Cookie: BDUSS=" + UserInfo2.instance.bduss + "; STOKEN=" + UserInfo2.instance.stoken + ";\r\n")
        vastView.setMediaSource(ISettingConstant.MediaSourceEnum.AD_SOURCE)
        vastView.setAutoPlay(true)
        vastView.setEnableCustomHls(advertise.isM3U8Source)
        vastView.setFilePath(advertise.videoUrl)
        setAdvertise(advertise)
        vastView.start()
        // The position is in seconds; 0 or a negative value plays from the start with no seek.
        if (position > 0) {
            seekTo(position)
        }
        setSpeed(1f)
    }


    override fun pause() {
        "pause".d()
        // Only the view is paused here. PAUSED is reported later, when progressTask sees the
        // paused view.
        vastView.pause()
    }

    override fun resume() {
        "resume ${!vastView.isPlaying}".d()
        // Does nothing if the view is already playing. PLAYING is reported by the next poll.
        if (!vastView.isPlaying) {
            vastView.play()
        }
    }

    fun seekTo(position: Long) {
        "seek $position".d()
        // Holds back polling until the view reports that buffering has ended. For example,
        // seekTo(12) seeks the view to 12000 ms.
        buffering = true
        vastView.seekTo(position * 1000)
    }

    override fun stop() {
        "stop".d()
        vastView.stop()
        // A stop is reported with isFinished false, while onCompletion reports true.
        updateStateWithFlag(STOPPED,false)
        stopCallback.invoke()
    }

    fun setSpeed(multipleSpeed: Float) {
        "multipleSpeed $multipleSpeed".d()
        vastView.setPlayRate(multipleSpeed)
        // Changes the current StateInfo without notifying PlayCore. The speed shows up in the next
        // reported state.
        getCurrentStateInfo().multipleSpeed = multipleSpeed
    }

    fun isPlaying(): Boolean {
        return vastView.isPlaying
    }

    fun isPaused(): Boolean {
        return vastView.isPaused
    }

    override fun setVolume(volume: Int) {
        vastView.setVolumeSize(volume)
    }

    override fun shouldResume(): Boolean {
        // True only when the last reported state is one of PlayCore.resumableStates and the view
        // is not actually playing.
        return PlayCore.resumableStates().contains(getCurrentStateInfo().state) && !isPlaying()
    }

    // Reads position and duration in seconds and reports progress while not buffering
    private val progressTask: () -> Unit = {
        val rate = vastView.currentPosition / 1000
        val duration = vastView.duration / 1000
        val isPlaying = isPlaying()
        val isPaused = isPaused()
        if (!buffering) {
            if (isPlaying) {
                // A state is sent only when it changes or the whole-second position moves. For
                // example, polls at 4300 ms and 4800 ms both give rate 4, so the second sends
                // nothing.
                if (getCurrentStateInfo().state != PLAYING || getCurrentStateInfo().playerRate != rate) {
                    updateStateWithProgress(PLAYING, duration, rate)
                }
            } else if (isPaused && getCurrentStateInfo().state != PAUSED) {
                // A paused view is reported once; later polls while paused send nothing.
                updateStateWithProgress(PAUSED, duration, rate)
            }
        }
        " VPV AP DBG getPlayRate rate:${rate} duration:${duration} playing:${isPlaying} paused:${isPaused} caching:${buffering}".d()
    }
    /**
     * The first poll runs at once and then every 900 ms. That period is under a second, so each
     * whole-second change of rate is seen.
     */
    private val startCallback: () -> Unit = {
        stopCallback.invoke()
        " VPV AP DBG whenStart ".d()
        val playbackTimerTask = object : TimerTask() {
            override fun run() {
                // This runs on the Timer's own thread, so these updates reach
                // PlayCore.onStateChanged off the thread that called start.
                progressTask.invoke()
            }
        }
        val timer = Timer()
        timer.schedule(playbackTimerTask, 0L, 900L)
        this@VastPlayerAdapter.timer = timer
    }
    /**
     * Called by stop, completion, error and startCallback. It also clears buffering, so the next
     * start does not begin blocked.
     */
    private val stopCallback: () -> Unit = {
        " VPV AP DBG whenStop ".d()
        timer?.cancel()
        timer?.purge()
        timer = null
        buffering = false
    }

    init {
        vastView.initPlayer()
        vastView.addListener(this)
        vastView.setAudioFocusChangeListener(this)
    }

    override fun onPrepared(player: IPlayer?) {
        " VPV AP DBG onPrepared ".d()
        startCallback.invoke()
    }

    override fun onCompletion(player: IPlayer?) {
        " VPV AP DBG onCompletion ".d()
        stopCallback.invoke()
        updateStateWithFlag(STOPPED,true)
    }

    override fun onError(player: IPlayer?, code: Int, info: Int): Boolean {
        " VPV AP DBG onError code:$code info:$info ".d()
        stopCallback.invoke()
        // The timer is stopped first so no later poll can replace FAILED. The error carries the
        // fixed value 3001, the player's code, and info as text.
        updateStateWithError(
            FAILED,
            PlayCore.ErrorInfo(
                3001,
                code,
                info.toString()
            )
        )
        return false
    }

    override fun onSeekComplete(player: IPlayer?) {
        " VPV AP DBG onSeekComplete ".d()
    }

    override fun onBufferingStatus(player: IPlayer?, state: Int, type: Int) {
        " VPV AP DBG onBufferingStatus  state:${state}  type:$type".d()
        // Status 0 starts buffering and reports CACHING at 0 percent. Status 1 ends buffering so
        // polling resumes. Other values are ignored.
        if (state == 0) {
            buffering = true
            updateStateWithPercent(CACHING,0)
        } else if (1 == state) {
            buffering = false
        }
    }

    override fun onBufferingUpdate(player: IPlayer?, cachePos: Int, cachePercent: Int) {
        " VPV AP DBG onBufferingUpdate  cachePos:${cachePos} cachePercent:$cachePercent".d()
        // Percent updates go out only while buffering; for example, 40 gives CACHING with
        // bufferPercent 40.
        if (buffering) {
            updateStateWithPercent(CACHING,cachePercent)
        }
    }

    // Pauses on focus loss and restarts the ad that was paused for it once focus comes back
    override fun onAudioFocusChange(focusChange: Int) {
        " AP DBG AUDIOFOCUS onAudioFocusChange:$focusChange ".d()
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // This pauses only when the view is playing or the state is not resumable. A
                // resumable, idle ad is left alone and its flag is not set.
                if (!shouldResume()) {
                    pause()
                    pausedForAudioFocus = true
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                // The restart needs a resumable, non-playing state and a pause caused by focus
                // loss. The flag is cleared whenever shouldResume holds.
                if (shouldResume()) {
                    if (pausedForAudioFocus) {
                        val advertise = getAdvertise()
                        advertise?.let { startAd(it) }
                    }
                    pausedForAudioFocus = false
                }
            }
        }
    }
}
