/*
 * Adapts a VastView player to the PlayCore status model. start configures the view for the media's
 * source (a remote URL, an m3u8 path, or a downloaded local file that is decrypted when cached
 * encrypted), then starts playback and applies a seek and the saved speed. onPrepared starts a
 * one-second Timer that polls the position and reports PLAYING or PAUSED through onStateChange;
 * completion, errors and stop cancel it through whenStop. Buffering updates set the shared caching
 * flag, which suppresses those polled reports until buffering reaches 100 percent. Losing audio
 * focus pauses playback, a later gain restarts the current media, and the player's stats callbacks
 * are forwarded as StatsInfo events.
 */
package com.baidu.netdisk.tradeplatform.player.core.adapter

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.view.View
import com.baidu.netdisk.component.external.api.AudioCacheApiHelper
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
import com.baidu.netdisk.tradeplatform.ConsumeManager
import com.baidu.netdisk.tradeplatform.IConsume
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.download.persistence.task.Task
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.encrypt.EncryptionAlgorithm
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.foreground.OutsideStatusHandler
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.player.record.PlayRecordHandler
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.baidu.vast.IPlayer
import com.baidu.vast.IPlayer.IAudioFocusChangeListener
import com.baidu.vast.IPlayer.IBufferingUpdateListener
import com.baidu.vast.IPlayer.ICompletionListener
import com.baidu.vast.IPlayer.IErrorListener
import com.baidu.vast.IPlayer.IFrameShowStatsListener
import com.baidu.vast.IPlayer.IPlayErrorStatsListener
import com.baidu.vast.IPlayer.IPreparedListener
import com.baidu.vast.IPlayer.ISeekCompleteListener
import com.baidu.vast.IPlayer.IUserNumberStatsListener
import com.baidu.vast.IPlayer.IVideoStutterStatsListener
import com.baidu.vast.ISettingConstant
import com.baidu.vast.VastView
import com.baidu.vast.utils.ParallelAsyncTask
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlin.reflect.KClass

@Tag("VastPlayerAdapter")
class VastPlayerAdapter(context: Context, playCore: PlayCore) :
        PlayCoreStatusAdapter(context, playCore), IAudioFocusChangeListener, IBufferingUpdateListener,
        ICompletionListener, IErrorListener, IFrameShowStatsListener, IPlayErrorStatsListener, IPreparedListener,
        ISeekCompleteListener, IUserNumberStatsListener, IVideoStutterStatsListener {

    /**
     * The three lambdas are assigned in init rather than declared inline; getPlayRate is only
     * invoked by the timer that whenStart schedules.
     */
    private var getPlayRate: () -> Unit
    private var whenStart: () -> Unit
    private var whenStop: () -> Unit
    /**
     * One view is built per adapter and returned by getView, so every start reuses and
     * reconfigures this same instance.
     */
    private var vastView = VastView(context)
    /**
     * Non-null only between whenStart and whenStop; whenStart replaces any previous timer.
     */
    private var timer: Timer? = null
    /**
     * True while onBufferingUpdate reports less than 100 percent; getPlayRate skips all state
     * reports while it is set, and whenStop clears it.
     */
    private var caching = false
    /**
     * Set only when focus loss paused active playback, so a later AUDIOFOCUS_GAIN restarts
     * playback only in that case.
     */
    private var stopByAudioFocus = false
    // 清理缓存要检查的间隔时间 // 默认5分钟
    private val DEFAULT_CHECK_CLEAR_PLAY_INTERVAL: Long = 5 * 60 * 1000L
    //最后一次检查是否需要清理缓存的时间
    private var mLastCheckClearPlaySourceTime: Long = 0

    init {
        // Converts milliseconds to whole seconds by integer division, e.g. position 65400 and
        // duration 180000 become rate 65 and duration 180, then reports a change only when it
        // differs from lastState.
        getPlayRate = {
            val rate = vastView.currentPosition / 1000
            val duration = vastView.duration / 1000
            val playing = vastView.isPlaying
            val paused = vastView.isPaused
            if (!caching) {
                if (playing) {
                    // While already PLAYING, a report is sent only when the second changes: ticks
                    // at 65 and 65 send nothing, and the tick at 66 sends PLAYING with rate 66.
                    if (lastState.state == PlayCore.State.PLAYING) {
                        val playerRate = lastState.playerRate
                        if (playerRate == null || playerRate != rate) {
                            onStateChange(PlayCore.State.PLAYING, duration, rate)
                        }
                    } else {
                        onStateChange(PlayCore.State.PLAYING, duration, rate)
                    }
                } else if (paused) {
                    // PAUSED is reported once on entering the pause, not on every tick.
                    if (lastState.state != PlayCore.State.PAUSED) {
                        onStateChange(PlayCore.State.PAUSED, duration, rate)
                    }
                }
            }
            " VPV AP DBG getPlayRate rate:$rate duration:$duration playing:$playing paused:$paused caching:$caching".d()
        }
        // Cancelling the old timer first keeps a repeated onPrepared from leaving two timers
        // polling at once.
        whenStart = {
            // 播放期间定时刷新播放进度
            timer?.cancel()
            timer = Timer().apply {
                // Zero delay and a 1000 ms period, so the first poll runs immediately; ticks run
                // on the Timer's own thread, not the UI thread.
                schedule(timerTask { getPlayRate() }, 0L, 1000L)
            }
        }
        // Cancels and purges the timer so no further polls are scheduled, and resets caching so
        // the next playback does not start with reports suppressed.
        whenStop = {
            " VPV AP DBG whenStop ".d()
            timer?.run {
                cancel()
                purge()
            }
            timer = null
            caching = false
        }
        // initPlayer runs before the listeners are attached, and this adapter is registered as the
        // listener for all the callbacks it implements.
        vastView.apply {
            initPlayer()
            addListener(this@VastPlayerAdapter)
            setAudioFocusChangeListener(this@VastPlayerAdapter)
        }
    }

    override fun getView(): View {
        return vastView
    }

    override fun start(media: Media) {
        "start $media".d()
        start(media, 0)
    }

    /**
     * Reports LOADING, then stops the view before reconfiguring it so that settings for the new
     * media do not mix with the running playback.
     */
    override fun start(media: Media, seek: Long) {
        "start $media $seek".d()
        onStateChange(PlayCore.State.LOADING, media)
        vastView.stop()
        // playingMedia is only reassigned further down, so this STOPPED notice still describes the
        // previous media.
        OutsideStatusHandler.notifyStateChange(PlayCore.StateInfo(PlayCore.State.STOPPED, playingMedia, lastState.playerDuration,
                lastState.playerRate, 0, 1f, false, null))
        vastView.userAgent = App.ua
        // Sends the account's BDUSS and STOKEN as a Cookie header on the player's HTTP requests.
        vastView.setCustomHttpHeader("Cookie: BDUSS=${Account.bduss}; STOKEN=${Account.stoken};\r\n")
        // Type 1 selects an audio source, split by third-party origin; every other type is treated
        // as video.
        if (media.type == 1) {
            if (media.isThirdPartSource()) {
                vastView.setMediaSource(ISettingConstant.MediaSourceEnum.TRADE_PLATFORM_THIRD_PART_AUDIO_SOURCE)
            } else {
                vastView.setMediaSource(ISettingConstant.MediaSourceEnum.TRADE_PLATFORM_AUDIO_SOURCE)
            }
        } else {
            vastView.setMediaSource(ISettingConstant.MediaSourceEnum.TRADE_PLATFORM_VIDEO_SOURCE)
        }
        vastView.setPlayErrorEnable(true)
        vastView.setFrameShowStatsEnable(true)
        vastView.setVideoStutterStatsEnable(true)
        vastView.setAutoPlay(true)
        // Remote URLs are played directly, with the custom HLS handling enabled only for m3u8
        // sources.
        if (media.path?.startsWith("http") == true) {
            vastView.setEnableCustomHls(media.isM3U8Source())
            vastView.setFilePath(media.path)
            // Play caching needs both pid and sku id; for pid "p1" and sku "s2" the cache key
            // becomes "p1_s2".
            if (media.isM3U8Source() && !TextUtils.isEmpty(media.getCurrentPid()) && !TextUtils.isEmpty(media.getCurrentSkuId())) {
                val audioDefaultCachePath = AudioCacheApiHelper.getAudioDefaultCachePath()
                val md5 = media.getCurrentPid() + "_" + media.getCurrentSkuId()
                vastView.setPlayCachePath(audioDefaultCachePath, md5) // 设置播放时默认缓存路径
                // With the 300000 ms interval, a start at 200000 ms after the last check does not
                // trigger a cache check, but one at 400000 ms does and resets the timestamp.
                val currentTimeMillis = System.currentTimeMillis()
                // 避免太频繁检查
                if (currentTimeMillis - mLastCheckClearPlaySourceTime > DEFAULT_CHECK_CLEAR_PLAY_INTERVAL) {
                    // clearPlayCache是异步任务
                    clearPlayCache(md5)
                    mLastCheckClearPlaySourceTime = currentTimeMillis
                }
            }
        } else if (media.path?.contains(".m3u8") == true) {
            // A non-http path containing ".m3u8" also receives the online URL alongside the file
            // path.
            vastView.setEnableCustomHls(true)
            vastView.setFilePath(media.path)
            vastView.setOnlineUrl(media.onlineUrl)
        } else {
            // Media type 2 looks up a type-2 download task and every other type a type-1 task.
            val localMediaTaskType = if (media.type == 2) 2 else 1
            val taskManagerProxy = TaskManagerProxy(context)
            // The task id is built from pid and sku id, with an empty string standing in for each
            // missing one.
            val mediaTaskSync = taskManagerProxy.getMediaTaskSync(localMediaTaskType, Task.generateTaskId(media.getCurrentPid()
                    ?: "", media.getCurrentSkuId() ?: ""))
            // If no task exists, the file path is set to null and no decryption is configured.
            vastView.setFilePath(mediaTaskSync?.getCacheFilePath())
            mediaTaskSync?.let {
                // Only a task whose cache state is 2 enables crypto playback; other states play
                // the cache file as is.
                if (it.getCacheState() == 2) {
                    // The real key bytes are written as two lowercase hex digits each, e.g. byte
                    // 10 becomes "0a" and byte -1 becomes "ff".
                    vastView.enableCryptoPlay(EncryptionAlgorithm().getRealKey(it.getEncryptedKey()
                            ?: "").run {
                        val sb = StringBuilder()
                        for (b in this) {
                            sb.append(String.format("%02x", b))
                        }
                        sb.toString()
                    }, "^pmallEnCryptIV$".toByteArray().run {
                        val sb = StringBuilder()
                        for (b in this) {
                            sb.append(String.format("%02x", b))
                        }
                        sb.toString()
                    })
                }
            }
        }
        // Assigned before vastView.start so that callbacks fired by the start see the new media.
        playingMedia = media
        vastView.start()
        " VPV AP DBG BCE DBG start title:${media.title} id:${media.playId} path:${media.path} ".d()
        // Seeks only for positive offsets, after start, since start resets the view.
        if (seek > 0) {
            seek(seek)
        }
        // Each start reapplies the speed saved for this media type, because the restarted view
        // does not carry over the previous rate.
        multipleSpeed(PlayRecordHandler().loadCurrentMultipleSpeed(context, media.type))
    }

    /**
     * Runs the cache check on a ParallelAsyncTask so start does not block; an empty key is
     * skipped.
     */
    private fun clearPlayCache(md5: String) {
        val task = object : ParallelAsyncTask<String, Void?, Void?>() {
            override fun doInBackground(vararg strings: String): Void? {
                if (!strings[0].isNullOrEmpty()) {
                    AudioCacheApiHelper.checkToClearPlayAudioCache(strings[0])
                }
                return null
            }
        }
        task.execute(md5)
    }

    override fun pause() {
        "pause".d()
        vastView.pause()
    }

    override fun resume() {
        "resume ${!vastView.isPlaying}".d()
        // Calls play only when the view is not already playing.
        if (!vastView.isPlaying) {
            vastView.play()
        }
    }

    override fun seek(second: Long) {
        "seek $second".d()
        // Takes seconds and converts them to milliseconds, e.g. 30 becomes 30000.
        vastView.seekTo(second * 1000)
    }

    override fun stop() {
        "stop".d()
        // STOPPED is reported with false here, while natural completion reports true.
        vastView.stop()
        onStateChange(PlayCore.State.STOPPED, false)
        whenStop()
    }

    override fun multipleSpeed(multiples: Float) {
        "multipleSpeed $multiples".d()
        vastView.setPlayRate(multiples)
        // Also records the speed in lastState so that later state reports carry it.
        lastState.multipleSpeed = multiples
    }

    override fun isPlaying() = vastView.isPlaying

    override fun isPaused() = vastView.isPaused

    /**
     * Idle needs both a lastState in PlayCore.STATE_IDLE and a view that is not playing.
     */
    override fun isIdle() = PlayCore.STATE_IDLE.contains(lastState.state) && !isPlaying()

    override fun onPrepared(player: IPlayer?) {
        " VPV AP DBG onPrepared ".d();
        whenStart()
    }

    override fun onCompletion(player: IPlayer?) {
        " VPV AP DBG onCompletion ".d();
        // The timer is cancelled before STOPPED is reported, so no new polls are scheduled after
        // the final state.
        whenStop()
        onStateChange(PlayCore.State.STOPPED, true)
    }

    override fun onError(player: IPlayer?, code: Int, info: Int) : Boolean {
        (" VPV AP DBG onError code:" + code + " info:" + info + " ").d()
        whenStop()
        // The player's code and info travel inside the ErrorInfo, with info converted to a string.
        onStateChange(PlayCore.State.FAILED, PlayCore.ErrorInfo(3001, code, info.toString()))
        return false
    }

    override fun onSeekComplete(player: IPlayer?) {
        " VPV AP DBG onSeekComplete ".d()
    }

    override fun onBufferingUpdate(player: IPlayer?, cachePos: Int, cachePercent: Int) {
        (" VPV AP DBG onBufferingUpdate " + " cachePos:" + cachePos + " cachePercent:" + cachePercent).d()
        // Any value of 100 or more ends caching; lower values, e.g. 40, set caching and report
        // CACHING with that percent.
        if (cachePercent >= 100) {
            caching = false
        } else {
            caching = true
            onStateChange(PlayCore.State.CACHING, cachePercent)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        " AP DBG AUDIOFOCUS onAudioFocusChange:$focusChange ".d()
        // Both permanent and transient losses pause non-idle playback; other focus codes are
        // ignored.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                if (!isIdle()) {
                    pause()
                    stopByAudioFocus = true
                }
            AudioManager.AUDIOFOCUS_GAIN ->
                if (isIdle()) {
                    if (stopByAudioFocus) {
                        // Restarts currentMedia from the beginning via start(media), which uses
                        // seek 0; if there is no current media nothing happens, but the flag is
                        // still cleared.
                        currentMedia?.run { start(this) }
                    }
                    stopByAudioFocus = false
                }
        }
    }

    override fun onFrameShowStats(iPlayer: IPlayer, result: String) {
        // Empty results are dropped; each stats callback reports under its own event name with the
        // result as the other field.
        if (result.isNullOrEmpty().not()) {
            " AP STS DBG  onFrameShowStats:$result ".d()
            count(context, StatsInfo("tradeplatform_vast_player_frame_show").setOther(result))
        }
    }

    override fun onPlayErrorStats(iPlayer: IPlayer, result: String) {
        if (result.isNullOrEmpty().not()) {
            " AP STS DBG  onPlayErrorStats:$result ".d()
            count(context, StatsInfo("tradeplatform_vast_player_play_error").setOther(result))
        }
    }

    override fun onUserNumberStats(iPlayer: IPlayer, result: String) {
        if (result.isNullOrEmpty().not()) {
            " AP STS DBG  onUserNumberStats:$result ".d()
            count(context, StatsInfo("tradeplatform_vast_player_user_number").setOther(result))
        }
    }

    override fun onVideoStutterStats(iPlayer: IPlayer, result: String) {
        if (result.isNullOrEmpty().not()) {
            " AP STS DBG  onVideoStutterStats:$result ".d()
            count(context, StatsInfo("tradeplatform_vast_player_video_stutter").setOther(result))
        }
    }

    // 按接口类型查找统计服务并上报
    private fun count(context: Context, info: StatsInfo) {
        // serviceClass is fixed to IStats::class, so the when resolves to a new StatsManager,
        // which receives the count call.
        val serviceClass: KClass<*> = IStats::class
        val stats: IStats = when (serviceClass) {
            IProduct::class -> ProductManager() as IStats
            IOrder::class -> OrderManager() as IStats
            ISupport::class -> SupportManager() as IStats
            IConsume::class -> ConsumeManager() as IStats
            IStats::class -> StatsManager()
            IOAuth::class -> OAuthManager() as IStats
            IShare::class -> ShareManager() as IStats
            IStore::class -> StoreManager() as IStats
            IPrivilege::class -> PrivilegeManager() as IStats
            IFavorite::class -> FavoriteManager() as IStats
            ICategorized::class -> CategorizedManager() as IStats
            IDistribution::class -> DistributionManager() as IStats
            IAttention::class -> AttentionManager() as IStats
            IFeedCategory::class -> FeedCategoryManager() as IStats
            else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IStats::class)
        }
        // A new manager is created for every reported event.
        stats.count(context, info)
    }
}
