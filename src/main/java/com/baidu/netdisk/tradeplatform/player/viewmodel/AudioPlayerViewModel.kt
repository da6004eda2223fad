/*
 * Connects audio screens to a shared PlayCore. initPlayer binds the player service, keeps the
 * PlayCore it returns, and sends its state and list-state updates to a PlayerStatusAdapter. The
 * album methods write an album's audios into the play list through AudioPlayListHandler and store
 * the album id on the status adapter so the same album is not added again. They then either open
 * AudioPlayActivity or resume the album's last play record, falling back to the first list item.
 * Error, speed and play-list dialogs are cached per owning activity. Playback calls do nothing
 * until initPlayer has delivered a PlayCore, and exitAndRemoveObserver unbinds the service and
 * clears the core.
 */
package com.baidu.netdisk.tradeplatform.player.viewmodel

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.content.ContentValues
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.app.FragmentActivity
import android.util.DisplayMetrics
import com.baidu.netdisk.component.external.api.ExternalAudioApi
import com.baidu.netdisk.component.external.api.IAudioDialogResult
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.view.dialog.BottomDialog
import com.baidu.netdisk.tradeplatform.library.view.dialog.BottomListDialog
import com.baidu.netdisk.tradeplatform.library.view.dialog.LoadingDialog
import com.baidu.netdisk.tradeplatform.library.view.dialog.TipsDialog
import com.baidu.netdisk.tradeplatform.player.Player
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListRepository
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler
import com.baidu.netdisk.tradeplatform.player.record.PlayRecordHandler
import com.baidu.netdisk.tradeplatform.player.ui.adapter.MultipleSpeedAdapter
import com.baidu.netdisk.tradeplatform.player.ui.adapter.PlayListDialogAdapter
import com.baidu.netdisk.tradeplatform.player.viewmodel.adapter.DefaultPlayStatusAdapter
import com.baidu.netdisk.tradeplatform.player.viewmodel.adapter.PlayerStatusAdapter
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayActivity
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo

@Tag("AudioPlayerViewModel")
class AudioPlayerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until the connection callback in initPlayer delivers a core, and set back to null by
     * exitAndRemoveObserver. The playback methods reach it through ?., so calls made before
     * binding or after exit are silently dropped.
     */
    private var playCore: PlayCore? = null
    /**
     * Turns state callbacks into play, pause and resume decisions. Its addAlbumId is the key the
     * add-album methods compare against to skip writing the same album into the play list again.
     */
    var statusAdapter: PlayerStatusAdapter? = null
    /**
     * When false, showErrorDialog shows nothing and calls its dismiss callback at once.
     */
    var alertable = true
    /**
     * Called with the chosen rate after the speed dialog has applied that rate to the core.
     */
    var multipleSpeedObserver: ((Float) -> Unit)? = null

    /**
     * These observers and the connection are kept so the same instances given to
     * Player.initAndObserve can be handed back to Player.exitAndRemoveObserver. They are assigned
     * only by an initPlayer call that finds playCore null.
     */
    private lateinit var stateObserver: (PlayCore.StateInfo) -> Unit
    private lateinit var listStateObserver: (PlayCore.ListStateInfo) -> Unit
    private lateinit var serviceConnection: ServiceConnection

    /**
     * Each dialog below is reused while its ownerActivity matches the calling activity, and is
     * rebuilt for any other activity.
     */
    private var tipsDialogNetwork: TipsDialog? = null
    private var tipsDialogError: TipsDialog? = null
    private var tipsDialogWifi: TipsDialog? = null
    private var multipleSpeedDialog: BottomListDialog? = null
    private var playListDialog: BottomListDialog? = null

    /**
     * Shared LiveData that AudioPlayListRepository fills with the play list. The play-list
     * dialog's adapter observes it.
     */
    private var playListLiveData: CursorLiveData<ArrayData<ProductAudio>> =
            CursorLiveData(application)
    /**
     * Set once refreshPlayListDialog has registered it. It is reset to null whenever a new
     * play-list dialog is built, so the next refresh registers an observer for the new adapter.
     */
    private var playListObserver: Observer<ArrayData<ProductAudio>>? = null

    /**
     * Overload that wraps a plain state lambda in a DefaultPlayStatusAdapter.
     */
    fun initPlayer(observer: (state: PlayCore.StateInfo) -> Unit,
                   result: (Boolean) -> Unit = {}): Boolean {
        return initPlayer(DefaultPlayStatusAdapter(observer), result)
    }

    /**
     * Every call replaces statusAdapter, but the service is bound only while playCore is null. If
     * a core is already bound, result(true) is reported synchronously. The return value reads
     * playCore as it is at return time, so on a first bind it can be false while the connection
     * callback is still pending. result gives the real outcome once it is known.
     */
    fun initPlayer(statusAdapter: PlayerStatusAdapter,
                   result: (Boolean) -> Unit = {}): Boolean {
        this.statusAdapter = statusAdapter
        if (playCore == null) {
            stateObserver = { state -> statusAdapter.onStateChanged(state) }
            listStateObserver = { listState -> statusAdapter.onListStateChanged(listState) }
            // initAndObserve returns the ServiceConnection that is later needed for unbinding. Its
            // trailing lambda receives the bound core, which may be null, and result reports
            // whether it is null.
            serviceConnection = Player()
                    .initAndObserve(getApplication(), Player.PlayerType.AUDIO, stateObserver, listStateObserver) {
                        playCore = it
                        result(playCore != null)
                    }
        } else {
            result(true)
        }
        return playCore != null
    }

    /**
     * 点击播放或暂停按钮
     */
    fun clickPlayButton(id: String? = null, onStart: () -> Unit) {
        // The adapter picks an action from the current state and the given id. TO_START goes to
        // onStart because starting needs a Media, which the caller supplies through startPlay.
        statusAdapter?.onClickPlayButton(id) {
            // With no bound core the chosen action is dropped, so onStart is not called either.
            playCore?.let { playCore ->
                when (it) {
                    PlayerStatusAdapter.Action.TO_START -> onStart()
                    PlayerStatusAdapter.Action.TO_PAUSED -> playCore.pause()
                    PlayerStatusAdapter.Action.TO_RESUME -> playCore.resume()
                }
            }
        }
    }

    /**
     * 点击开始或继续播放按钮
     */
    fun clickStartOrResumeButton(id: String? = null, onOther: (() -> Unit)? = null, onStart: () -> Unit) {
        // Unlike clickPlayButton, this never pauses. TO_RESUME resumes and then calls onOther, and
        // every other non-start action only calls onOther.
        statusAdapter?.onClickPlayButton(id) {
            playCore?.let { playCore ->
                when (it) {
                    PlayerStatusAdapter.Action.TO_START -> onStart()
                    PlayerStatusAdapter.Action.TO_RESUME -> {
                        playCore.resume()
                        onOther?.invoke()
                    }
                    else -> onOther?.invoke()
                }
            }
        }
    }

    /**
     * 开始播放
     */
    fun startPlay(media: Media, checkWifi: Boolean = true, progress: Long? = null) {
        // checkWifi is passed to the core unchanged. showErrorDialog passes false after the user
        // confirms the 2100 alert. A non-null progress is handed over as the start position.
        playCore?.start(media, checkWifi, progress)
    }

    fun pausePlay() {
        playCore?.pause()
    }

    fun seekProgress(progress: Long) {
        playCore?.seek(progress)
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        playCore?.stop()
    }

    fun isPlayerIdle(): Boolean {
        // Reports false, not true, when no core is bound.
        return playCore?.isIdle() ?: false
    }

    /**
     * 判断是否有下一首
     */
    fun hasNext(media: Media, response: (hasNext: Boolean) -> Unit) {
        // For the media the core currently holds, the core's own hasNext flag answers
        // synchronously. For any other media the play list is searched for a following entry, and
        // the answer comes through the handler's callback.
        if (media == playCore?.getCurrentMedia()) {
            response(playCore?.hasNext ?: false)
        } else {
            AudioPlayListHandler().findNext(getApplication(), media) {
                response(it != null)
            }
        }
    }

    /**
     * 播放下一首
     */
    fun playNext(response: (Media) -> Unit = {}) {
        // response runs only when the core yields a non-null next media. Nothing is reported when
        // there is none or no core is bound.
        playCore?.playNext { media -> media?.let { response(it) } }
    }

    /**
     *　判断是否有上一首
     */
    fun hasLast(media: Media, response: (hasLast: Boolean) -> Unit) {
        // Same approach as hasNext, using the core's hasLast flag or
        // AudioPlayListHandler.findLast.
        if (media == playCore?.getCurrentMedia()) {
            response(playCore?.hasLast ?: false)
        } else {
            AudioPlayListHandler().findLast(getApplication(), media) {
                response(it != null)
            }

        }
    }


    /**
     * 播放上一首
     */
    fun playLast(response: (Media) -> Unit = {}) {
        // As with playNext, response is skipped when there is no previous media or no core.
        playCore?.playLast { media -> media?.let { response(it) } }
    }

    fun getCurrentState(): PlayCore.StateInfo? {
        return playCore?.getCurrentState()
    }

    /**
     * 添加一个专辑
     * @param [activity] 上下文
     * @param [albumId] 专辑id
     * @param [audios] 专辑的所有声音
     * @param [finish] 处理完毕回调
     */
    fun addAlbum(activity: FragmentActivity, albumId: String, audios: List<ContentValues>, finish: (Boolean) -> Unit) {
        // Returns without ever calling finish when the activity is already finishing.
        if (activity.isFinishing) return

        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setMessage(activity.getString(R.string.tradeplatform_mini_player_loading))

        /**
         * 如果保存的albumId 与当前正在添加的不同则重新添加
         */
        if (statusAdapter?.addAlbumId != albumId) {
            loadingDialog.show()
            // addAlbum takes no callback and the flow continues straight after it, so the loading
            // dialog shown above is dismissed within this same call.
            AudioPlayListHandler().addAlbum(getApplication(), audios)
            statusAdapter?.addAlbumId = albumId
        }

        // finish reports whether the activity is still alive, not whether the write succeeded.
        if (!activity.isFinishing) {
            finish(true)
            dismissDialog(loadingDialog, activity)
        } else {
            finish(false)
            dismissDialog(loadingDialog, activity)
        }
    }

    /*
     * 添加一个专辑同时启动播放界面
     * @param [activity] 上下文
     * @param [albumId] 专辑id
     * @param [pid] pid
     * @param [skuId] skuId
     * @param [resource] 专辑来源
     * @param [purchased] 是否购买
     * @param [pType] 课程子类/智能硬件标识
     * @param [coverUrl] 封面
     * @param [bCode] 打点代码
     * @param [pOrigin] 拉起打点
     * @param [privilegeType] 权益类型
     * @param [sid] 分发渠道
     * @param [finish] 处理完毕回调
     */


    fun addAlbumAndStartPlayActivity(activity: FragmentActivity,
                                     albumId: String,
                                     pid: String,
                                     skuId: String,
                                     resource: Int,
                                     purchased: Boolean,
                                     pType: Int,
                                     coverUrl: String?,
                                     bCode: String?,
                                     pOrigin: String?,
                                     privilegeType: Int?,
                                     sid: String?,
                                     finish: (Boolean) -> Unit) {
        if (activity.isFinishing) return

        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setMessage(activity.getString(R.string.tradeplatform_mini_player_loading))

        // Shared completion for both branches below. On a failed add or a finishing activity it
        // reports false. Otherwise it opens AudioPlayActivity for pid and skuId with this album
        // and the stats codes, then reports true. In both cases it closes the loading dialog.
        val doAfterAlbumAdded = { result: Boolean ->
            if (!result || activity.isFinishing) {
                finish(false)
                dismissDialog(loadingDialog, activity)
            } else {
                activity.startActivity(
                        AudioPlayActivity.getIntent(activity, pid, skuId,
                                true, 17, true, albumId,
                                bCode, pOrigin))
                finish(true)
                dismissDialog(loadingDialog, activity)
            }
        }

        /**
         * 如果保存的albumId 与当前正在添加的不同则重新添加
         */
        if (statusAdapter?.addAlbumId != albumId) {
            loadingDialog.show()
            // requestServerWhenEmpty is false here, so an empty local result fails without a
            // server query. addAlbumId is recorded only after a successful add, so a failed album
            // is tried again on the next call.
            addPlayListByAlbum(getApplication(), albumId, true,
                    resource,
                    purchased,
                    pType,
                    false, coverUrl, pOrigin, privilegeType, sid) {
                if (it) {
                    statusAdapter?.addAlbumId = albumId
                }
                doAfterAlbumAdded(it)
            }
        } else {
            // The album is already in the list, so the activity opens at once and the loading
            // dialog is never shown.
            doAfterAlbumAdded(true)
        }
    }

    /**
     * 添加已缓存的专辑并启动播放界面
     */
    fun addCacheAlbumAndStartProductActivity(activity: FragmentActivity, audio: ProductAudio, finish: (Boolean) -> Unit) {
        d("addCacheAlbumAndStartProductActivity $audio")
        // The album id and the pid are both taken from audio.pid, so a cached album is keyed by
        // its product id.
        val albumId = audio.pid
        val pid = audio.pid

        if (activity.isFinishing) return

        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setMessage(activity.getString(R.string.tradeplatform_mini_player_loading))

        val doAfterAlbumAdded = { result: Boolean ->
            if (!result || activity.isFinishing) {
                finish(false)
                dismissDialog(loadingDialog, activity)
            } else {
                activity.startActivity(
                        AudioPlayActivity.getIntent(activity, audio))
                finish(true)
                dismissDialog(loadingDialog, activity)
            }
        }

        /**
         * 如果保存的albumId 与当前正在添加的不同则重新添加
         */
        if (statusAdapter?.addAlbumId != albumId) {
            loadingDialog.show()
            // addCacheAlbum runs synchronously, so doAfterAlbumAdded has already run when this
            // method returns.
            addCacheAlbum(pid) {
                if (it) {
                    statusAdapter?.addAlbumId = albumId
                }
                doAfterAlbumAdded(it)
            }
        } else {
            doAfterAlbumAdded(true)
        }
    }

    /**
     * 添加一个专辑并且播放上一首
     * @param [activity] 上下文
     * @param [albumId] 专辑id
     * @param [productAudios] 专辑的所有声音
     * @param [finish] 播放完毕回调
     */
    fun addAlbumAndPlayLast(activity: FragmentActivity,
                            albumId: String,
                            productAudios: List<ContentValues>,
                            finish: (Boolean) -> Unit) {
        // The whole flow needs a bound core. With none, nothing happens and finish is never
        // called.
        playCore?.let { playCore ->

            if (activity.isFinishing) return

            val loadingDialog = LoadingDialog(activity)
            loadingDialog.setMessage(activity.getString(R.string.tradeplatform_mini_player_loading))

            /**
             * 如果保存的albumId 与当前正在添加的不同则重新添加
             */
            if (statusAdapter?.addAlbumId != albumId) {
                loadingDialog.show()
                AudioPlayListHandler().addAlbum(getApplication(), productAudios)
                statusAdapter?.addAlbumId = albumId
            }

            if (!activity.isFinishing) {
                // Tries the album's last played record first. If there is no record or it cannot
                // be played, the method plays position 0 of the play list, and finish is true only
                // if an item exists there.
                playLastCanPlay(albumId, true, playCore, callback@{
                    if (!it) {
                        playAtIndex(0, true, playCore) {
                            dismissDialog(loadingDialog, activity)
                            finish(it != null)
                        }
                    } else {
                        dismissDialog(loadingDialog, activity)
                        finish(true)
                    }
                })
            } else {
                dismissDialog(loadingDialog, activity)
                finish(false)
            }
        }
    }

    /**
     * 添加一个专辑并且播放上一首
     * @param [activity] 上下文
     * @param [albumId] 专辑id
     */
    fun addAlbumAndPlayLast(activity: FragmentActivity,
                            albumId: String,
                            resource: Int,
                            purchased: Boolean,
                            pType: Int,
                            requestServerWhenEmpty: Boolean,
                            coverUrl: String?,
                            pOrigin: String?,
                            privilegeType: Int?,
                            sid: String?,
                            finish: (Boolean) -> Unit) {
        // As in the other overload, nothing runs and finish is never called unless a core is
        // bound.
        playCore?.let { playCore ->

            if (activity.isFinishing) return

            val loadingDialog = LoadingDialog(activity)
            loadingDialog.setMessage(activity.getString(R.string.tradeplatform_mini_player_loading))

            // Receives the add result. A failed add with requestServerWhenEmpty false still tries
            // position 0 of the existing list. With it true, the server fallback inside
            // addPlayListByAlbum has already been tried, so the method gives up with false. A
            // successful add tries the last played record, then position 0.
            val doAfterAlbumAdded: (Boolean) -> Unit = callback@{
                if (!it) {
                    if (!requestServerWhenEmpty) {
                        playAtIndex(0, true, playCore) {
                            dismissDialog(loadingDialog, activity)
                            finish(it != null)
                        }
                    } else {
                        dismissDialog(loadingDialog, activity)
                        finish(false)
                    }
                } else {
                    playLastCanPlay(albumId, true, playCore) {
                        if (!it) {
                            playAtIndex(0, true, playCore) {
                                dismissDialog(loadingDialog, activity)
                                finish(it != null)
                            }
                        } else {
                            dismissDialog(loadingDialog, activity)
                            finish(true)
                        }

                    }
                }
            }

            /**
             * 如果保存的albumId 与当前正在添加的不同则重新添加
             */
            if (statusAdapter?.addAlbumId != albumId) {
                loadingDialog.show()
                // Unlike addAlbumAndStartPlayActivity, this branch does not update addAlbumId, so
                // a later call with the same album adds it again.
                addPlayListByAlbum(getApplication(),
                        albumId, true,
                        resource,
                        purchased,
                        pType,
                        requestServerWhenEmpty,
                        coverUrl,
                        pOrigin,
                        privilegeType,
                        sid) {
                    doAfterAlbumAdded(it)
                }
            } else {
                // Already added: the play list is left untouched and the resume logic runs
                // directly.
                doAfterAlbumAdded(true)
            }
        }

    }

    /**
     * 根据索引播放
     */
    private fun playAtIndex(index: Int, checkWifi: Boolean = true, playCore: PlayCore?, result: (Media?) -> Unit) {
        // Looks up the play-list entry at index and starts it when found. result receives the
        // media, or null when there is no entry, so callers can tell whether anything started.
        AudioPlayListHandler().findAtPosition(getApplication(), index) {
            if (it != null) {
                playCore?.start(it, checkWifi)
            }
            result(it)
        }
    }

    /**
     * 根据播放id播放音频
     * @param [playId] 播放Id
     * @param [checkWifi] 是否检查网络
     * @param [playCore]
     * @param [result] 结果回调
     */
    private fun playById(playId: String, checkWifi: Boolean = true, playCore: PlayCore?, result: (Media?) -> Unit) {
        val playListHandler = AudioPlayListHandler()
        playListHandler.findByPlayId(getApplication(), playId) {
            if (it != null) {
                playCore?.start(it, checkWifi)
                result(it)
            } else {
                return@findByPlayId
            }
        }
    }

    /**
     * 取得专辑上一次播放的声音，如果可以播放，则播放
     * @param [apid] 当前学习专辑的apid
     * @param [checkWifi] 是否检查网络
     * @param [playCore]
     */
    private fun playLastCanPlay(apid: String, checkWifi: Boolean = true, playCore: PlayCore?, finish: (Boolean) -> Unit) {
        // Loads the album's last play record by apid. A missing record or an empty lastPlayId ends
        // with finish(false), which callers treat as a cue to fall back to index 0.
        AudioPlayRecordHandler.loadAlbumLastPlayItem(getApplication(), apid) {
            if (it == null) {
                d("play_by_player_view_model_播放record为null")
                finish(false)
                return@loadAlbumLastPlayItem
            } else {
                val lastPlayId = it.lastPlayId
                if (!lastPlayId.isNullOrEmpty()) {
                    // The record's playRate is passed along so the saved speed is restored
                    // together with the item.
                    playCanPlay(lastPlayId!!, checkWifi, it.playRate, playCore, finish)
                } else {
                    finish(false)
                }
            }
        }
    }

    /**
     * 取得某一条声音，如果可以播放，则播放
     * @param [playId] 当前学习的音频的PlayId
     * @param [checkWifi] 是否检查网络
     * @param [playCore]
     */
    private fun playCanPlay(playId: String,
                            checkWifi: Boolean = true,
                            rate: AudioPlayRecordHandler.PlayRate,
                            playCore: PlayCore?,
                            finish: (Boolean) -> Unit) {
        AudioPlayListHandler().findByPlayId(getApplication(), playId) {
            if (it == null) {
                d("play_by_player_view_model_播放record为null")
                finish(false)
                return@findByPlayId
            } else if (it.canPlay == true) {
                playCore?.start(it, checkWifi)
                finish(true)
                // finish runs before the record's rate is applied, so a finish callback sees the
                // core before its speed is restored.
                playCore?.multipleSpeed(rate.value)
            } else {
                finish(false)
            }
        }
    }

    /**
     * 添加一个专辑中的所有声音
     */
    internal fun addPlayListByAlbum(context: Context,
                                    pid: String,
                                    positive: Boolean,
                                    resource: Int,
                                    purchased: Boolean,
                                    pType: Int,
                                    requestServerWhenEmpty: Boolean = false,
                                    coverUrl: String?,
                                    pOrigin: String?,
                                    privilegeType: Int?,
                                    sid: String?,
                                    finish: (Boolean) -> Unit) {
        // Wraps finish. When requestServerWhenEmpty is set and the local add failed, the album's
        // child audios are queried from the server. Once the ResultReceiver fires, the whole add
        // repeats with requestServerWhenEmpty false, so the server is asked at most once and the
        // repeat reports the final result. The result code and bundle are ignored.
        val onResponse: (success: Boolean) -> Unit = callback@{
            if (requestServerWhenEmpty && !it) {
                // Handler() takes the Looper of the thread running this callback, so that thread
                // must have one, and the server reply is delivered on it.
                IProduct::class.getService().queryAlbumChildAudio(context,
                        object : ResultReceiver(Handler()) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                // 服务端查询返回后重新添加到播放列表
                                addPlayListByAlbum(context, pid, positive, resource, purchased, pType, false,
                                        coverUrl, pOrigin, privilegeType, sid, finish)
                            }
                        }
                        , pid, 0, false, coverUrl)
                // Leaves without calling finish, because the repeated add calls it instead.
                return@callback
            }

            finish(it)
        }

        AudioPlayListHandler().addAlbumProduct(context, pid, positive, resource, purchased, pType, coverUrl,
                pOrigin, privilegeType, sid, onResponse)
    }

    /**
     * 添加缓存专辑
     * @param pid
     */
    private fun addCacheAlbum(pid: String, finish: (Boolean) -> Unit) {
        // Reads the cached media tasks for pid synchronously through TaskManagerProxy. An empty
        // list reports false at once.
        val mediaTaskInfos = TaskManagerProxy(getApplication()).getMediaTasksSync(1, pid, 2)
        if (mediaTaskInfos.size == 0) {
            finish(false)
            return
        }
        // position numbers the entries in task order and is passed to the cache parser. For
        // example, three tasks get positions 0, 1 and 2.
        var position = 0
        val contentValues = mediaTaskInfos.map {
            val productAudio =
                    ProductAudio.CACHE_PARSER(it, position)
            position++
            productAudio?.getContentValue()
        }
        if (contentValues.isEmpty()) {
            finish(false)
        } else {
            // The write and finish(true) both happen synchronously, before addCacheAlbum returns.
            AudioPlayListHandler().addAlbum(getApplication(), contentValues)
            finish(true)
        }
    }

    /**
     * 启动最近播放的声音详情
     */
    fun startLastProductActivity(activity: FragmentActivity, finish: (Boolean) -> Unit) {
        if (activity.isFinishing) return

        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setMessage(activity.getString(R.string.tradeplatform_mini_player_loading))
        // Unlike the album methods, the dialog is shown every time, before the last play record is
        // loaded.
        loadingDialog.show()

        AudioPlayRecordHandler.loadLastPlayItem(getApplication()) {
            if (it == null) {
                dismissDialog(loadingDialog, activity)
                finish(false)
            } else {
                // Opens the player for the record's aid, marks a trial play according to the
                // record, and passes along the activity lifecycle.
                AudioPlayActivity.startActivityFromPlayMini(activity, it.isTryPlay(), it.aid, activity.lifecycle)
                dismissDialog(loadingDialog, activity)
                finish(true)
            }
        }
    }

    /**
     * 弹出错误提示
     * @param [activity] 上下文
     * @param [state] 当前状态信息
     * @param [err] 当前错误信息
     */
    fun showErrorDialog(activity: FragmentActivity,
                        state: PlayCore.StateInfo,
                        err: PlayCore.ErrorInfo,
                        dismissCallback: () -> Unit = {}) {
        // Dialogs are suppressed when alerts are disabled or the activity is below RESUMED.
        // dismissCallback still runs so the caller is not left waiting.
        if (!alertable
                || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dismissCallback()
            return
        }
        when (err.type) {
            // For error type 2100, the external flow alert is shown. Both confirm buttons mark the
            // core as wifi-confirmed and restart the state's media with checkWifi false. All three
            // buttons end with dismissCallback.
            2100 -> ExternalAudioApi.showFlowAlertDialog(activity, object : IAudioDialogResult {
                override fun onOkBtnClick() {
                    state.media?.let {
                        playCore?.userHasConfirmWifi = true
                        startPlay(it, false)
                    }
                    dismissCallback()
                }

                override fun onSecondConfirmClick() {
                    state.media?.let {
                        playCore?.userHasConfirmWifi = true
                        startPlay(it, false)
                    }
                    dismissCallback()
                }

                override fun onCancelBtnClick() {
                    dismissCallback()
                }

            })

            // Error type 3100 uses a confirm-only tips dialog with its own title, message and
            // confirm text.
            3100 -> {
                // The dialog is built once per activity and reused while that activity shows: a
                // recreated activity (e.g. after rotation) gets its own.
                if (tipsDialogNetwork?.ownerActivity != activity) {
                    tipsDialogNetwork = TipsDialog(activity, TipsDialog.Style.CONFIRM_ONLY).apply {
                        ownerActivity = activity
                        setTitle(activity.resources.getString(R.string.tradeplatform_audio_play_err_no_network_title))
                        setMessage(activity.resources.getString(R.string.tradeplatform_audio_play_err_no_network_message))
                        setConfirmText(activity.resources.getString(R.string.tradeplatform_audio_play_err_no_network_confirm))
                        setOnConfirmClick {
                            dismissDialog(this, activity)
                        }
                    }
                }

                // A dialog already on screen is not shown again, and this call's dismissCallback
                // runs immediately.
                tipsDialogNetwork?.let {
                    if (it.isShowing) {
                        dismissCallback()
                        return
                    }
                }
                // The listener is replaced on each show, so when the dialog closes only the latest
                // caller's dismissCallback fires.
                tipsDialogNetwork?.setOnDismissListener {
                    dismissCallback()
                }
                tipsDialogNetwork?.show()
            }

            else -> {
                // Any other error type gets a message-only dialog, cached and shown the same way
                // as the no-network one.
                if (tipsDialogError?.ownerActivity != activity) {
                    tipsDialogError = TipsDialog(activity, TipsDialog.Style.CONFIRM_ONLY).apply {
                        ownerActivity = activity
                        setMessage(activity.resources.getString(R.string.tradeplatform_audio_play_err_other_message))
                        setOnConfirmClick {
                            dismissDialog(this, activity)
                        }
                    }
                }
                tipsDialogError?.let {
                    if (it.isShowing) {
                        dismissCallback()
                        return
                    }
                }
                tipsDialogError?.setOnDismissListener {
                    dismissCallback()
                }
                tipsDialogError?.show()
            }
        }

    }

    /**
     * 退出界面，移除所有页面的观察者
     */
    fun exitAndRemoveObserver(stop: Boolean = false) {
        if (stop) {
            stopPlay()
        }

        // The lateinit fields are set only by initPlayer, so the unbind is skipped if the player
        // was never initialised. playCore is cleared in either case, so a later initPlayer binds
        // again.
        if (::serviceConnection.isInitialized && ::stateObserver.isInitialized && ::listStateObserver.isInitialized) {
            Player().exitAndRemoveObserver(getApplication(), serviceConnection, playCore, stateObserver, listStateObserver)
        }
        playCore = null
    }

    /**
     * 弹出倍速设置窗口
     * @param [pid] 专辑id
     * @param [mediaType] 媒体类型
     * @param [activity] 当前界面
     */
    fun showMultipleSpeedDialog(pid: String, mediaType: Int, activity: Activity) {
        // The adapter lambda is created once, so stats and the saved speed always use the pid and
        // mediaType from the first call. The current speed shown below uses the mediaType of this
        // call. A recreated activity (e.g. after rotation) gets its own dialog.
        if (multipleSpeedDialog?.ownerActivity != activity) {
            val multipleSpeedAdapter = MultipleSpeedAdapter { rate ->
                val statsInfo = StatsInfo("click_album_children_audio_detail_rate_detail")
                        .setOther(rate.toString())
                        .setPid(pid)
                IStats::class.getService().count(activity, statsInfo)
                // Saving the rate under mediaType lets loadCurrentMultipleSpeed below return it
                // the next time the dialog opens.
                PlayRecordHandler().saveCurrentMultipleSpeed(activity, mediaType, rate)
                playCore?.multipleSpeed(rate)
                multipleSpeedObserver?.invoke(rate)
                // The dialog closes itself after a choice. dismissDialog skips this if the
                // activity is finishing.
                multipleSpeedDialog?.let {
                    dismissDialog(it, activity)
                }
            }
            multipleSpeedDialog = BottomListDialog(activity,
                    BottomDialog.Style.CANCEL_ONLY,
                    true,
                    multipleSpeedAdapter,
                    cancel = activity.resources.getString(R.string.tradeplatform_play_speed_list_cancel))
            multipleSpeedDialog?.ownerActivity = activity
        }

        multipleSpeedDialog?.show()
        // The highlighted speed is refreshed after show on every call, using the saved speed for
        // this call's mediaType.
        val multipleSpeedAdapter = multipleSpeedDialog?.adapter as? MultipleSpeedAdapter
        multipleSpeedAdapter?.apply {
            setCurrentSpeed(PlayRecordHandler().loadCurrentMultipleSpeed(activity, mediaType))
            notifyDataSetChanged()
        }
    }

    /**
     * 弹出播放列表
     * @param [activity]
     * @param [playId]
     * @param [pid]
     */
    fun showPlayListDialog(activity: FragmentActivity, playId: String, pid: String) {
        // The dialog is only built while a playCore is bound. Otherwise show and refresh below do
        // nothing. A recreated activity (e.g. after rotation) gets its own dialog and list observer.
        if (playListDialog?.ownerActivity != activity) {
            playCore?.apply {
                val adapter = PlayListDialogAdapter(activity, this)
                adapter.setFirstPlayId(playId)
                adapter.setOnItemClickListener {
                    val statsInfo = StatsInfo("click_album_children_audio_detail_list_item")
                            .setPid(pid)
                    IStats::class.getService().count(activity, statsInfo)
                }
                playListDialog = BottomListDialog(context = activity,
                        dialogStyle = BottomDialog.Style.TITLE_AND_CANCEL,
                        autoDismiss = true,
                        adapter = adapter,
                        title = activity.resources.getString(R.string.tradeplatform_play_list_title),
                        cancel = activity.resources.getString(R.string.tradeplatform_play_list_cancel))

                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(dm)
                // The list height is capped at 60% of the screen height. For example, a 1280 px
                // tall display gives a 768 px list.
                playListDialog?.setRecyclerViewHeight((dm.heightPixels * 0.6).toInt())
                playListDialog?.ownerActivity = activity
                // Cleared so that refreshPlayListDialog registers a fresh observer for this new
                // adapter.
                playListObserver = null
            }
        }
        playListDialog?.show()
        refreshPlayListDialog(activity)
        // Scrolls so the current item sits about two rows below the top. For position 5 the list
        // starts at entry 3.
        AudioPlayListHandler().getPositionByPlayId(activity, playId) {
            playListDialog?.scrollToPositionWithOffset(it - 2, 0)
        }
    }

    /**
     * 更新列表数据
     * @param [purchased]
     */
    fun refreshPlayListDialogPurchased(purchased: Boolean) {
        // Does nothing until a play-list dialog has been built, or when its adapter is of another
        // type.
        val adapter = playListDialog?.adapter
        when (adapter) {
            is PlayListDialogAdapter -> adapter.changePurchased(purchased)
            else -> {
            }
        }
    }

    /**
     * 更新列表数据
     * @param [playing]
     */
    fun refreshPlayListDialogPlaying(playing: Boolean) {
        // Like refreshPlayListDialogPurchased, this only touches a PlayListDialogAdapter.
        val adapter = playListDialog?.adapter
        when (adapter) {
            is PlayListDialogAdapter -> adapter.changePlaying(playing)
            else -> {
            }
        }
    }

    fun refreshPlayListDialog(activity: FragmentActivity) {
        val adapter = playListDialog?.adapter
        when (adapter) {
            is PlayListDialogAdapter -> {
                // The observer is registered once per dialog, tied to the lifecycle of the activity
                // that built it. Later calls just reload the list into the same LiveData.
                if (playListObserver == null) {
                    playListObserver = Observer { data -> adapter.setData(data) }
                    playListObserver?.let { playListLiveData.observe(activity, it) }
                }
                // Asks the repository to reload the play list into the shared LiveData. The
                // registered observer then pushes the data into the adapter.
                AudioPlayListRepository(activity).getLivePlayList(playListLiveData, true)
            }
            else -> {
            }
        }
    }

    /**
     * Every dialog close in this class goes through here, and the dismiss is skipped while the
     * activity is finishing.
     */
    private fun dismissDialog(dialog: Dialog, context: android.app.Activity) {
        if (!context.isFinishing) {
            dialog.dismiss()
        }
    }

    /**
     * Clears the added-album key, so the next add call writes the album into the play list again.
     */
    fun resetAlbumId() {
        statusAdapter?.addAlbumId = null
    }
}
