/*
 * Plays media for the UI through a player adapter: it checks the network, refreshes the play path,
 * loads the saved position and only then starts the adapter. The adapter is handed this core when
 * built in init. State changes enter through notifyStateChange, are saved as play records and may
 * auto-advance to the next item. They are then posted as Parcelable messages to UIHandler, which
 * calls the status observers and OutsideStatusHandler. init must run before anything except
 * getPlayView, and destroy undoes its network callback and receivers.
 */
package com.baidu.netdisk.tradeplatform.player.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Message
import android.os.Parcelable
import android.view.View
import com.baidu.netdisk.component.external.api.AudioCacheApiHelper
import com.baidu.netdisk.component.external.api.HelperFacade as CuidProvider
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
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
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.utils.SafeHandler
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.core.adapter.IPlayerCoreAdaptable
import com.baidu.netdisk.tradeplatform.player.core.adapter.VastPlayerAdapter
import com.baidu.netdisk.tradeplatform.player.foreground.ForegroundPlayHandler
import com.baidu.netdisk.tradeplatform.player.foreground.OutsideStatusHandler
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.player.record.PlayRecordHandler
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.bralatec.library.objectpersistence.utils.DebugLog
import kotlinx.android.parcel.Parcelize
import unnamed.NetworkHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 与UI层完全隔离，只需要提供Media对象即可让Core层进行播放，无需关注播放内核类型
 */
@Tag("PlayCore")
class PlayCore(val application: Application, val context: Context = application.applicationContext) {

    /**
     * 具体播放器内核对象封装，在[init]方法中赋值
     * 使用[IPlayerCoreAdaptable]中定义的方法进行播放、暂停、停止等操作
     */
    private lateinit var playCoreAdapter: IPlayerCoreAdaptable

    /**
     * Created in init; every play-state and list-state notification goes through it, so observers
     * are called from handleMessage rather than inline by the notifier.
     */
    private lateinit var uiHandler: UIHandler

    /**
     * Non-null only while registered; the register and unregister methods check it, so repeated
     * calls do not register or unregister a receiver twice.
     */
    private var accountChangeReceiver: BroadcastReceiver? = null
    private var headsetPlugReceiver: BroadcastReceiver? = null

    /**
     * hasLast and hasNext are set asynchronously by queryNextAndLast after each start, so they can
     * lag a track change until those lookups call back.
     */
    var hasLast = false
    var hasNext = false
    /**
     * Once true, start and the network callback pass checkWifi=false to handleNetworkType, so a
     * non-Wi-Fi connection no longer stops playback.
     */
    var userHasConfirmWifi = false

    /**
     * 当前一次刷新的url的 [Media.getPlayId]
     * play map里面存的 和 网络刷新回来的 playId 要相同
     */
    @Volatile
    private var currentRefreshUrlPlayId: String? = null

    /**
     * 播放器支持的[com.baidu.netdisk.tradeplatform.player.core.PlayCore.State]观察者，通过[observePlayStatus]设置，
     * 通过[removePlayStatusObserver]remove，通过 [removeAllPlayStatusObserver],清空
     */
    private val playStatusObservers: CopyOnWriteArraySet<((StateInfo) -> Unit)> = CopyOnWriteArraySet<((StateInfo) -> Unit)>()

    /**
     * 当前播放列表数据状态监听观察者,通过[observePlaylistStatus]设置，
     * 通过[removePlaylistStatusObserver]remove
     */
    private val playlistStatusObservers: CopyOnWriteArraySet<((ListStateInfo) -> Unit)> = CopyOnWriteArraySet<((ListStateInfo) -> Unit)>()

    /**
     * Registered in init and removed in destroy. On a network change it re-checks only while
     * playback is not idle, enforcing Wi-Fi unless the user has confirmed. A failed check stops
     * playback and reports the error through handleNetworkType.
     */
    private var networkTypeChange = { networkInfo: NetworkInfo? ->
        if (!isIdle()) {
            getCurrentMedia()?.let {
                handleNetworkType(networkInfo, !userHasConfirmWifi, it)
            }
        }
    }


    /**
     * Builds the adapter with this core, creates the UI handler, then hooks network changes, the
     * logout broadcast and headset unplugging; the lateinit fields it sets are read by almost
     * every other method.
     */
    fun init(coreType: CoreType) {
        playCoreAdapter = VastPlayerAdapter(context, this)
        uiHandler = UIHandler(this)
        NetworkHelper.registerNetworkTypeChange(context, networkTypeChange)
        registerAccountChangeReceiver()
        registerHeadsetPlugReceiver()
    }


    /**
     * Adds an observer only once and immediately replays the current state, so a new observer need
     * not wait for the next change. A FAILED or PENDING state is replaced by a bare READY, so a
     * stale error is not shown again.
     */
    fun observePlayStatus(observer: ((StateInfo) -> Unit)) {
        if (!playStatusObservers.contains(observer)) {
            playStatusObservers.add(observer)
            val stateInfo = getCurrentState()
            observer(if (STATE_FAILED.contains(stateInfo.state)) {
                /* 过滤掉出错状态，用READY填补*/
                StateInfo(State.READY)
            } else stateInfo)
        }
    }

    fun removePlayStatusObserver(observer: ((StateInfo) -> Unit)) {
        if (playStatusObservers.contains(observer))
            playStatusObservers.remove(observer)
    }

    /**
     * Unlike play-status observers, playlist observers get no replay of past list states when
     * added.
     */
    fun observePlaylistStatus(observer: ((ListStateInfo) -> Unit)) {
        if (!playlistStatusObservers.contains(observer))
            playlistStatusObservers.add(observer)
    }

    fun removePlaylistStatusObserver(observer: ((ListStateInfo) -> Unit)) {
        if (playlistStatusObservers.contains(observer))
            playlistStatusObservers.remove(observer)
    }

    /**
     * Can be called before init: it returns null while the adapter has not been built.
     */
    fun getPlayView(): View? {
        return if (::playCoreAdapter.isInitialized) {
            playCoreAdapter.getView()
        } else null
    }

    /**
     * 播放指定媒体，播放前检查网络状态并刷新播放地址
     */
    fun start(media: Media, checkWifi: Boolean = true, progress: Long? = null) {
        // Before init, start does nothing.
        if (::playCoreAdapter.isInitialized) {
            // 音频（type为1）且网络音频播放开关打开时，跳过网络检查
            if (media.type == 1 && CuidProvider.canInternetAudioPlay()) {
                DebugLog.log("internet audio play switch is true")
            } else if (!handleNetworkType(NetworkHelper.getNetworkInfo(context), if (userHasConfirmWifi) false else checkWifi, media)) {
                return
            }
            // 刷新播放信息
            currentRefreshUrlPlayId = media.playId
            // The callback compares the playId with currentRefreshUrlPlayId, so only the latest
            // request proceeds. For example, start(A) followed by start(B) before A's refresh
            // returns leaves B's id stored, and A's result is logged and dropped.
            media.refreshPlayPath(context) { path, err ->
                if (media.playId == currentRefreshUrlPlayId) {
                    if (path != null) {
                        if (media.type == 1) {
                            // For audio this registers the foreground keep-alive and looks up the
                            // next audio so that its m3u8 can be preloaded alongside this one.
                            ForegroundPlayHandler.register(application)
                            AudioPlayListHandler().findNext(context, media) { nextAudio ->
                                if (nextAudio != null) {
                                    addAudioM3u8PreloadTask(nextAudio)
                                }
                            }
                        }
                        // A given progress starts playback there directly; otherwise the media's
                        // saved rate is loaded and used as the start position. Either way,
                        // playlist observers get SKIPPED after the adapter starts.
                        if (progress != null) {
                            start(media, progress)
                            notifyListStateChange(ListStateInfo(ListState.SKIPPED, media))
                        } else {
                            media.loadRate(context) { rate ->
                                start(media, rate)
                                notifyListStateChange(ListStateInfo(ListState.SKIPPED, media))
                            }
                        }
                    } else {
                        // A null path becomes a FAILED state, using INIT_URL_ERROR when the
                        // refresh supplied no error of its own.
                        notifyStateError(State.FAILED, media, err ?: ErrorInfo(Error.INIT_URL_ERROR))
                    }
                } else {
                    e("${media.playId} is invalidated ignore it")
                }
            }
        }
    }

    /**
     * Preloads only m3u8-sourced, purchased audio not already cached under the key "pid_skuId",
     * for example pid 12 and skuId 34 give "12_34". Each failed condition returns early without a
     * request.
     */
    internal fun addAudioM3u8PreloadTask(productAudio: ProductAudio) {
        if (!productAudio.isM3U8Source()) {
            DebugLog.log( "是蜻蜓的资源，不能获取m3u8")
            return
        }
        if (!productAudio.isPurchased()) {
            DebugLog.log( "没有购买，不能获取m3u8")
            return
        }
        if (AudioCacheApiHelper.isM3u8Available("${productAudio.pid}_${productAudio.skuId}")) {
            return
        }
        // 按接口类型获取服务实现
        val service = when (IProduct::class) {
            IProduct::class -> ProductManager()
            IOrder::class -> OrderManager()
            ISupport::class -> SupportManager()
            IConsume::class -> ConsumeManager()
            IStats::class -> StatsManager()
            IOAuth::class -> OAuthManager()
            IShare::class -> ShareManager()
            IStore::class -> StoreManager()
            IPrivilege::class -> PrivilegeManager()
            IFavorite::class -> FavoriteManager()
            ICategorized::class -> CategorizedManager()
            IDistribution::class -> DistributionManager()
            IAttention::class -> AttentionManager()
            IFeedCategory::class -> FeedCategoryManager()
            else -> throw IllegalArgumentException("找不到服务" + IProduct::class)
        } as IProduct
        service.audioM3u8Preload(context, productAudio.skuId, productAudio.pid, productAudio.isPurchased(),
                productAudio.privilegeType, productAudio.pOrigin)
    }

    /**
     * @param progress 跳过指定进度
     */
    internal fun start(media: Media, progress: Long) {
        // Starts the adapter once the play path is ready, with no network or path checks. It then
        // refreshes hasNext and hasLast and reports the start position to OutsideStatusHandler.
        playCoreAdapter.start(media, progress)
        queryNextAndLast(media)
        OutsideStatusHandler.reportStart(application, media, progress)
    }

    /**
     * Both lookups call back asynchronously; a null neighbour means there is none, and a null
     * media skips both.
     */
    private fun queryNextAndLast(media: Media? = getCurrentMedia()) {
        media?.let {
            it.next(context) {
                hasNext = it != null
            }
            it.last(context) {
                hasLast = it != null
            }
        }
    }


    fun pause() {
        playCoreAdapter.pause()
    }

    /**
     * For audio the foreground keep-alive is registered again before resuming, because stop(true)
     * destroys it. The resume is then reported with the current position, or 0 when the position
     * is unknown.
     */
    fun resume() {
        getCurrentMedia()?.let {
            if (it.type == 1) {
                ForegroundPlayHandler.register(application)
            }
        }
        playCoreAdapter.resume()
        getCurrentMedia()?.run {
            OutsideStatusHandler.reportStart(application, this, getCurrentState().playerRate ?: 0L)
        }

    }

    /**
     * [destroyForeground] 为true且当前为音频时，停止后台保活
     */
    fun stop(destroyForeground: Boolean = false) {
        // The foreground keep-alive is destroyed only when asked and only for audio; a plain stop
        // leaves it in place.
        playCoreAdapter.stop()
        if (destroyForeground) {
            getCurrentMedia()?.let {
                if (it.type == 1) {
                    ForegroundPlayHandler.destroy()
                }
            }
        }
    }

    fun seek(second: Long) {
        playCoreAdapter.seek(second)
    }

    fun multipleSpeed(multiples: Float) {
        playCoreAdapter.multipleSpeed(multiples)
    }


    /**
     * 播放上一首
     * @param result 返回上一首media，没有上一首时返回null
     */
    fun playLast(result: ((Media?) -> Unit)?) {
        // With no current media or no previous item, result receives null and playback is left
        // unchanged.
        val currentMedia = getCurrentMedia()
        if (currentMedia != null) {
            currentMedia.last(context) { media: Media? ->
                if (media != null) {
                    // The Boolean argument selects the public start with checkWifi=false, so
                    // switching tracks still checks network availability and refreshes the path
                    // but does not require Wi-Fi.
                    start(media, false)
                    result?.invoke(media)
                } else {
                    result?.invoke(null)
                }
            }
        } else {
            result?.invoke(null)
        }
    }


    /**
     * 播放下一首
     * @param result 返回下一首media，没有下一首时返回null
     */
    fun playNext(result: ((Media?) -> Unit)?) {
        // Mirrors playLast but asks for the next item; the natural-stop branch of
        // notifyStateChange relies on its null result to detect the end of the list.
        val currentMedia = getCurrentMedia()
        if (currentMedia != null) {
            currentMedia.next(context) { media: Media? ->
                if (media != null) {
                    start(media, false)
                    result?.invoke(media)
                } else {
                    result?.invoke(null)
                }
            }
        } else {
            result?.invoke(null)
        }
    }

    /**
     * Throws UninitializedPropertyAccessException before init, because the adapter is lateinit;
     * the network callback and receivers call this too.
     */
    fun isIdle() = playCoreAdapter.isIdle

    /**
     * Stops playback, drops the receivers and status observers, unregisters the network callback,
     * then destroys the adapter. Playlist observers are not cleared, and the foreground keep-alive
     * is not destroyed, because stop runs without destroyForeground.
     */
    fun destroy() {
        stop()
        unregisterHeadsetPlugReceiver()
        unregisterAccountChangeReceiver()
        removeAllPlayStatusObserver()
        NetworkHelper.unregisterNetworkTypeChange(context, networkTypeChange)
        playCoreAdapter.destroy()
    }

    /**
     * @return [StateInfo] 当前播放状态
     */
    fun getCurrentState(): PlayCore.StateInfo {
        return playCoreAdapter.getCurrentState()
    }

    fun getCurrentMedia(): Media? {
        return playCoreAdapter.getCurrentMedia()
    }

    /**
     * 需要更新状态UI的地方统一在这处理
     * UI更新的代码都放到主线程
     */
    fun notifyStateChange(state: StateInfo) {
        // The play record is saved before playerRate is reset, so a natural stop still stores the
        // full duration while observers receive a position of 0. A natural stop also tries the
        // next item and reports FINISHED only when there is none.
        DebugLog.log(" AP DBG notifyStateChange state:$state ")
        savePlayRecord(state)
        if (state.state == State.STOPPED && state.nature) {
            DebugLog.log( " AP DBG STOPPED by nature ")
            /**
             * 连续播放结束播放状态变为stop，播放时长直接重置
             */
            state.playerRate = 0L
            // Captured before playNext switches the current media, so FINISHED names the item that
            // just ended rather than its successor.
            val finished = getCurrentMedia()
            this.playNext {
                if (it == null) {
                    notifyListStateChange(ListStateInfo(ListState.FINISHED, finished))
                }
            }
        }
        // The state travels as a Parcelable under KEY_MESSAGE_STATE; UIHandler reads the same key
        // to dispatch it.
        val message = Message()
        message.data.putParcelable(KEY_MESSAGE_STATE, state)
        uiHandler.sendMessage(message)
    }

    /**
     * 播放列表操作状态UI在此统一处理
     */
    internal fun notifyListStateChange(state: ListStateInfo) {
        // Uses its own key so that UIHandler can tell list states apart from play states in the
        // same message stream.
        val message = Message()
        message.data.putParcelable(KEY_MESSAGE_LIST_STATE, state)
        uiHandler.sendMessage(message)
    }

    /**
     * 仅为方便调用提供
     */
    internal fun notifyStateError(state: State, media: Media, info: ErrorInfo) {
        notifyStateChange(StateInfo(state, media, info))
    }

    /**
     * Saves only when both duration and position are known. While PLAYING, CACHING or PAUSED, it
     * stores the position and the demo duration. A natural stop stores the duration as the
     * position: a 300 duration gives saveRate(300, 300).
     */
    private fun savePlayRecord(state: StateInfo) {
        val inputRate = state.playerDuration
        val outputRate = state.playerRate

        if (inputRate != null && outputRate != null) {
            if (state.state == State.PLAYING || state.state == State.CACHING
                || state.state == State.PAUSED) {
                val media = state.media
                if (media != null) {
                    media.saveRate(context, outputRate, inputRate)
                    /*单独保存demo播放时长*/
                    PlayRecordHandler().saveDemoDuration(context, media, inputRate)
                }
            } else if (state.state == State.STOPPED && state.nature) {
                // A natural stop uses the current media rather than state.media; other states use
                // the media carried by the state.
                getCurrentMedia()?.saveRate(context, inputRate, inputRate)
            }
        }
    }

    private fun removeAllPlayStatusObserver() {
        playStatusObservers.clear()
    }

    /**
     * On logout this stops playback, including the audio keep-alive, clears the audio play-record
     * caches and destroys the adapter. The permission argument limits delivery to broadcasters
     * that hold that permission.
     */
    private fun registerAccountChangeReceiver() {
        if (accountChangeReceiver == null) {
            accountChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    //此处只处理了Logout的情况
                    DebugLog.log( " AP DBG ACTION_LOGOUT")
                    if (!isIdle()) stop(true)
                    AudioPlayRecordHandler.clearAlbumPlayedCountAndLastRate()
                    AudioPlayRecordHandler.clearPlayRateCache()
                    playCoreAdapter.destroy()
                }
            }
            context.registerReceiver(accountChangeReceiver,
                    IntentFilter("com.baidu.netdisk.ACTION_LOGOUT"), "com.baidu.netdisk.permission.BROADCAST", null)
        }
    }

    private fun unregisterAccountChangeReceiver() {
        if (accountChangeReceiver != null) {
            context.unregisterReceiver(accountChangeReceiver)
            accountChangeReceiver = null
        }
    }

    /**
     * ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to switch away from
     * headphones, so playback is paused rather than continued on the speaker.
     */
    private fun registerHeadsetPlugReceiver() {
        if (headsetPlugReceiver == null) {
            headsetPlugReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                        DebugLog.log( " AP DBG ACTION_AUDIO_BECOMING_NOISY")
                        if (!isIdle()) {
                            pause()
                        }
                    }
                }
            }
            context.registerReceiver(headsetPlugReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        }
    }

    private fun unregisterHeadsetPlugReceiver() {
        if (headsetPlugReceiver != null) {
            context.unregisterReceiver(headsetPlugReceiver)
            headsetPlugReceiver = null
        }
    }

    /**
     * @param info 网络状态信息
     * @param checkWifi 是否检测Wifi
     * @return 返回true则表示播放继续，false表示不继续
     */
    private fun handleNetworkType(info: NetworkInfo?, checkWifi: Boolean, media: Media): Boolean {
        // Checks run in this order. Offline-capable media always proceed. A null or unavailable
        // network stops playback and reports FAILED. An available non-Wi-Fi network with checkWifi
        // stops and reports PENDING: mobile data returns false with checkWifi true and true
        // without it.
        if (media.isSupportOffLine(context)) {
            /*离线播放不受网络情况及静默Wifi限制*/
            return true
        }
        val availableNetwork = info != null && info.isAvailable
        val networkType = info?.type
        if (availableNetwork) {
            if (checkWifi && (networkType == null || networkType != ConnectivityManager.TYPE_WIFI)) {
                stop()
                notifyStateError(State.PENDING, media, ErrorInfo(Error.NETWORK_NOT_WIFI))
                return false
            }
        } else {
            stop()
            notifyStateError(State.FAILED, media, ErrorInfo(Error.NETWORK_UNAVAILABLE))
            return false
        }
        return true
    }


    companion object {
        /**
         * State groupings used for membership tests; STATE_FAILED is what observePlayStatus hides
         * from new observers, PENDING included as the not-Wi-Fi wait.
         */
        val STATE_IDLE = setOf(State.READY, State.STOPPED, State.FAILED)
        val STATE_FAILED = setOf(State.FAILED, State.PENDING)
        val STATE_PLAYING_STYLE = setOf(State.LOADING, State.PLAYING, State.CACHING)
        const val HEADSET_STATE = "state"
        const val KEY_MESSAGE_LIST_STATE = "KEY_MESSAGE_LIST_STATE"
        const val KEY_MESSAGE_STATE = "KEY_MESSAGE_STATE"
    }

    /**
     * 播放器状态
     */
    enum class State {
        READY,// 就绪状态 刚初始化还未播放
        LOADING, // 加载状态 loading
        PLAYING, // 播放中
        PAUSED, // 暂停
        STOPPED, // 停止
        /**
         * Treated like PLAYING and PAUSED when play records are saved.
         */
        CACHING,
        PENDING, // 等待进入播放
        FAILED, // 播放失败
    }

    /**
     * 当前播放列表状态，基于目前，仅有播放到最后一首时FINISHED
     */
    enum class ListState {
        SKIPPED, FINISHED
    }

    object Error {
        const val NETWORK_NOT_WIFI = 2100 // 切换为4G
        const val NETWORK_UNAVAILABLE = 3100 // 网络不可用
        const val INIT_URL_ERROR = 3200 // 重置url失败
        const val VAST_PLAYER_ERROR = 3001 // Vast error
        const val B_VIDEO_VIEW_ERROR = 3000 // B_Video_View error
        const val ENJOY_FREELY_EXPIRE = 3301//畅听卡失效
    }

    /**
     * type holds one of the Error codes; code and msg default to 0 and null when no further detail
     * is given.
     */
    @Parcelize
    data class ErrorInfo(
            val type: Int /* @Error */,
            val code: Int = 0,
            val msg: String? = null) : Parcelable

    /**
     * @property state 当前播放状态
     * @property media 播放信息
     * @property playerDuration 当前媒体总时长
     * @property playerRate 当前媒体进度
     * @property cacheRate 网络视频缓冲进度
     * @property nature 播放状态的转变是否由自然因素引起（播放完毕自动进入STOP状态）
     */
    @Parcelize
    class StateInfo(
            val state: State,
            val media: Media?,
            val playerDuration: Long?,
            var playerRate: Long?,
            val cacheRate: Int?,
            var multipleSpeed: Float, // 播放速率
            val nature: Boolean,
            val err: ErrorInfo?
    ) : Parcelable {

        /**
         * Both short constructors use speed 1.0 and nature=false; they serve the READY replay to
         * new observers and the error reports.
         */
        constructor(state: State) : this(state, null, null, null, null, 1.0F, false, null)

        constructor(state: State, media: Media, err: ErrorInfo) : this(state, media, null, null, null, 1.0F, false, err)

        /**
         * Two StateInfo are equal when state and media match, ignoring position, duration, speed
         * and error; a non-StateInfo argument falls back to identity comparison.
         */
        override fun equals(other: Any?): Boolean {
            val s = other as? StateInfo
            return s?.let {
                it.state == this.state && it.media == this.media
            } ?: super.equals(other)
        }

        override fun toString(): String {
            return "StateInfo(state=$state, media=$media, playerDuration=$playerDuration," +
                    " playerRate=$playerRate, cacheRate=$cacheRate, multipleSpeed=$multipleSpeed," +
                    " nature=$nature, err=$err)"
        }
    }

    /**
     * 播放列表状态
     * @property state 播放列表状态信息
     * @property media 该操作目标媒体信息
     */
    @Parcelize
    class ListStateInfo(
            val state: ListState,
            val media: Media?
    ) : Parcelable {

        override fun toString(): String {
            return "ListStateInfo(state=$state, media=$media)"
        }
    }

    enum class CoreType {
        B_VIDEO_VIEW,
        VAST_PLAYER
    }

    @SuppressLint("HandlerLeak")
    private class UIHandler(core: PlayCore) : SafeHandler<PlayCore>(core) {

        /**
         * A message is checked for both keys and each one present is dispatched: play states go to
         * every status observer and then OutsideStatusHandler, list states go to playlist
         * observers. Iteration runs over a CopyOnWriteArraySet snapshot, so an observer may remove
         * itself while being called.
         */
        override fun handleMessage(host: PlayCore, msg: Message) {
            (msg.data[KEY_MESSAGE_STATE] as? StateInfo)?.let {
                host.playStatusObservers.forEach { opt ->
                    opt.invoke(it)
                }
                OutsideStatusHandler.notifyStateChange(it)
            }


            (msg.data[KEY_MESSAGE_LIST_STATE] as? ListStateInfo)?.let {
                host.playlistStatusObservers.forEach { opt ->
                    opt.invoke(it)
                }
            }
        }
    }

}
