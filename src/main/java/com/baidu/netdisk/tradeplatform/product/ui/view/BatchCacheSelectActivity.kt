/*
 * Shows a list of an album's episodes and lets the user pick some to cache. The album details come
 * either as a serialized object in the intent or from a request through ProductViewModel that uses
 * a pid and an optional origin. Type 1 then goes to the video setup and type 2 to the audio setup.
 * Each setup connects an adapter, a view-model observer that fills the list, and a selection
 * observer that updates the totals and the cache button. Refresh and load-more share a callback
 * pattern that resets the list state. Returning from the download manager reposts the selection
 * signal so the summary is computed again.
 */
package com.baidu.netdisk.tradeplatform.product.ui.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.download.ui.view.DownloadManagerActivity
import com.baidu.netdisk.tradeplatform.library.persistence.LocalFileSystemHandler
import com.baidu.netdisk.tradeplatform.library.utils.getSize
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.library.view.widget.LoadingView
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.ui.adapter.BatchCacheAudioAdapter
import com.baidu.netdisk.tradeplatform.product.ui.adapter.BatchCacheVideoAdapter
import com.baidu.netdisk.tradeplatform.product.viewmodel.AudioProductViewModel
import com.baidu.netdisk.tradeplatform.product.viewmodel.ProductViewModel
import com.baidu.netdisk.tradeplatform.product.viewmodel.VideoProductViewModel

import java.io.Serializable

/**
 * 批量选集下载分集选择界面
 */
@Tag("BatchCacheSelectActivity")
class BatchCacheSelectActivity : TradePlatformActivity() {

    /**
     * Request code used to start DownloadManagerActivity and matched again in onActivityResult.
     * Any other request code is ignored there.
     */
    private val managerActivityCode = 27

    /**
     * Intent extra keys. CACHE_NEED_REQUEST decides which of the two getIntent forms onCreate
     * reads.
     */
    companion object {
        private const val CACHE_ALBUM = "cache_album"

        private const val CACHE_PID = "cache_pid"

        private const val CACHE_PORIGIN = "cache_porigin"

        private const val CACHE_NEED_REQUEST = "cache_need_request"

        /**
         * Puts the full details object in the intent and sets need-request to false, so onCreate
         * skips the network query. The cast to Serializable throws ClassCastException if the
         * object does not implement it.
         */
        fun getIntent(context: Context, albumDetail: BaseProductDetailsFields): Intent {
            return Intent(context, BatchCacheSelectActivity::class.java).apply {
                putExtra(CACHE_ALBUM, albumDetail as Serializable)
                putExtra(CACHE_NEED_REQUEST, false)
            }
        }

        /**
         * Carries only the pid and a nullable origin and sets need-request to true, so onCreate
         * shows the loading view and fetches the details first.
         */
        fun getIntent(context: Context, pid: String, pOrigin: String?): Intent {
            return Intent(context, BatchCacheSelectActivity::class.java).apply {
                putExtra(CACHE_PID, pid)
                putExtra(CACHE_PORIGIN, pOrigin)
                putExtra(CACHE_NEED_REQUEST, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_batch_cache_select)
        window.immerseStatusBar()
        findViewById<ImageView>(R.id.title_bar_back_img).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_bar_tv).setText(R.string.tradeplatform_select_cache)
        findViewById<TextView>(R.id.title_bar_first_right_tv).show()
        findViewById<TextView>(R.id.title_bar_first_right_tv).setText(R.string.tradeplatform_my_cache)
        findViewById<TextView>(R.id.title_bar_first_right_tv).setOnClickListener {
            startActivityForResult(Intent(this, DownloadManagerActivity::class.java), managerActivityCode)
        }

        // The early return keeps the request path from also reading CACHE_ALBUM. In this path the
        // list is set up later, in onRequestDetailsSuccess.
        if (intent.getBooleanExtra(CACHE_NEED_REQUEST, false)) {
            findViewById<LoadingView>(R.id.detail_loading_view).show()
            val pId = intent.getStringExtra(CACHE_PID)
            val pOrigin = intent.getStringExtra(CACHE_PORIGIN)
            queryDetail(pId, pOrigin)
            return
        }
        // The as? cast gives null when the extra is missing or has another type. In that case the
        // screen logs a message and closes at once.
        val data = intent.getSerializableExtra(CACHE_ALBUM) as? BaseProductDetailsFields
        if (data == null) {
            "data is null or error".d()
            finish()
            return
        }
        // Only types 1 (video) and 2 (audio) are handled. Any other type leaves the screen with no
        // adapter and no listeners.
        when (data.type) {
            1 -> {
                handleVideo(data)
            }
            2 -> {
                handleAudio(data)
            }
        }

    }

    /**
     * The result is read from the bundle under the "com.baidu.netdisk.RESULT" key. Only a SUCCESS
     * state with a BaseProductDetailsFields value moves on. Any other result leaves the loading
     * view visible and sets nothing up.
     */
    private fun queryDetail(pId: String, pOrigin: String?) {
        val viewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        viewModel?.getDetails(this, pId, pOrigin) { state: State, bundle: Bundle ->
            val t = bundle.getSerializable("com.baidu.netdisk.RESULT")
            if (state == State.SUCCESS && t != null && t is BaseProductDetailsFields) {
                onRequestDetailsSuccess(t)
            }
        }
    }

    /**
     * Hides the loading view shown in onCreate, then dispatches by type the same way the intent
     * path does.
     */
    private fun onRequestDetailsSuccess(data: BaseProductDetailsFields) {
        findViewById<LoadingView>(R.id.detail_loading_view).gone()
        when (data.type) {
            1 -> {
                handleVideo(data)
            }
            2 -> {
                handleAudio(data)
            }
        }
    }

    private fun handleAudio(albumDetail: BaseProductDetailsFields) {
        // The total count falls back to 0 when spu, albumInfo or totalSkuCnt is null. A count of 0
        // later hides the total label.
        val sumCount = albumDetail.spu?.albumInfo?.totalSkuCnt?.toInt() ?: 0
        findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.tradeplatform_icon_type_audio_dark)
        findViewById<TextView>(R.id.tv_type).setText(R.string.tradeplatform_audio)

        // The adapter is created before the observers because both the data observer and the
        // selection observer refer to it.
        val adapter = BatchCacheAudioAdapter(albumDetail.pid, this,
                this)
        findViewById<StateRecycleView>(R.id.list_data).setAdapter(adapter)
        findViewById<StateRecycleView>(R.id.list_data).layoutManager = LinearLayoutManager(this)

        // 监听数据变化
        val viewModel = ViewModelProviders.of(this).get(AudioProductViewModel::class.java)
        // Each non-null emission re-enables the list, which refreshChild and loadMoreChild
        // disable, and resets it to NORMAL before the adapter's data is replaced.
        viewModel.getAlbumChildAudio(this, albumDetail.pid, Observer {
            it?.let {
                findViewById<StateRecycleView>(R.id.list_data).isEnabled = true
                findViewById<StateRecycleView>(R.id.list_data).setState(StateRecycleView.State.NORMAL)
                adapter.changeData(it)
            }
        })

        // Audio always uses the not-finished count text. There is no isFinished check here, unlike
        // handleVideo.
        findViewById<TextView>(R.id.tv_sum_count).text = getString(
                R.string.tradeplatform_album_child_video_count, sumCount.toString())
        findViewById<TextView>(R.id.tv_sum_count).show(sumCount > 0)

        // Runs again on every selection change. It sums the sizes of the selected items: for
        // example, two items of 100 and 200 bytes give sumSize 300. The "共" prefix is added only
        // when getSize returns a non-empty string. Because of short-circuiting, hasEnoughSpace is
        // called only when at least one item is selected, and then it may show a toast on each
        // change.
        adapter.selectMediaChanged.observe(this, Observer {
            findViewById<CheckBox>(R.id.cb_all).isEnabled = adapter.isSupportSelect
            findViewById<CheckBox>(R.id.cb_all).isChecked = adapter.isSelectedAll
            val selectedNum = adapter.selectedCount
            var sumSize = 0L
            adapter.selectedMedia.forEach {
                sumSize += it.size
            }
            val sizeStr = if (getSize(sumSize)?.isNotEmpty() == true) {
                "共${getSize(sumSize)}"
            } else {
                ""
            }
            val resNumber = resources.getString(R.string.tradeplatform_select_number, selectedNum)
            findViewById<TextView>(R.id.tv_number).text = resNumber + " " + sizeStr
            findViewById<TextView>(R.id.tv_number).show(selectedNum > 0)
            findViewById<TextView>(R.id.tv_cache).isEnabled = selectedNum > 0 && hasEnoughSpace(sumSize)
        })
        // By the time the click listener runs, the click has already toggled the checkbox. So
        // isChecked is the new state that selectAll applies.
        findViewById<CheckBox>(R.id.cb_all).setOnClickListener { adapter.selectAll(findViewById<CheckBox>(R.id.cb_all).isChecked) }
        // The cache click listener gets the activity, the album details and the adapter.
        findViewById<TextView>(R.id.tv_cache).setOnClickListener(
                AudioCacheClickListener(this, albumDetail, adapter)
        )
        findViewById<StateRecycleView>(R.id.list_data).setOnRefreshEvent {
            refreshChild(albumDetail)
        }
        findViewById<StateRecycleView>(R.id.list_data).setOnLoadMoreEvent {
            // The adapter's current child count is the start offset for the next page. For
            // example, 20 loaded children request items from position 20 on.
            loadMoreChild(albumDetail, adapter.getChildrenItemCount())
        }
    }

    /**
     * Same wiring as handleAudio, except that the video adapter and view model are used and the
     * count text depends on whether the album is finished.
     */
    private fun handleVideo(albumDetail: BaseProductDetailsFields) {
        val sumCount = albumDetail.spu?.albumInfo?.totalSkuCnt?.toInt() ?: 0
        findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.tradeplatform_icon_type_video_dark)
        findViewById<TextView>(R.id.tv_type).setText(R.string.tradeplatform_video)

        val adapter = BatchCacheVideoAdapter(albumDetail.pid, this,
                this)
        findViewById<StateRecycleView>(R.id.list_data).setAdapter(adapter)
        findViewById<StateRecycleView>(R.id.list_data).layoutManager = LinearLayoutManager(this)

        // 监听数据变化
        val viewModel = ViewModelProviders.of(this).get(VideoProductViewModel::class.java)
        viewModel.getAlbumChild(this, albumDetail.pid, Observer {
            it?.let {
                findViewById<StateRecycleView>(R.id.list_data).isEnabled = true
                findViewById<StateRecycleView>(R.id.list_data).setState(StateRecycleView.State.NORMAL)
                adapter.changeData(it)
            }
        })

        // 设置选集的数目, 已完结
        val isFinished = albumDetail.spu?.albumInfo?.isFinished
        // A null isFinished, or any value other than 0, uses the finished text. For example, 1
        // gives the finished text, and only 0 gives the ongoing text.
        if (isFinished == null || isFinished != 0) {
            findViewById<TextView>(R.id.tv_sum_count).text = getString(
                    R.string.tradeplatform_album_child_video_count_finish, sumCount.toString())
        } else {
            findViewById<TextView>(R.id.tv_sum_count).text = getString(
                    R.string.tradeplatform_album_child_video_count, sumCount.toString())
        }
        findViewById<TextView>(R.id.tv_sum_count).show(sumCount > 0)

        // Same selection summary as the audio path: the count, the formatted total size, and a
        // cache button enabled only for a non-empty selection that fits in storage.
        adapter.selectMediaChanged.observe(this, Observer {
            findViewById<CheckBox>(R.id.cb_all).isEnabled = adapter.isSupportSelect
            findViewById<CheckBox>(R.id.cb_all).isChecked = adapter.isSelectedAll
            val selectedNum = adapter.selectedCount
            var sumSize = 0L
            adapter.selectedMedia.forEach {
                sumSize += it.size
            }
            val sizeStr = if (getSize(sumSize)?.isNotEmpty() == true) {
                "共${getSize(sumSize)}"
            } else {
                ""
            }
            val resNumber = resources.getString(R.string.tradeplatform_select_number, selectedNum)
            findViewById<TextView>(R.id.tv_number).text = resNumber + " " + sizeStr

            findViewById<TextView>(R.id.tv_number).show(selectedNum > 0)
            findViewById<TextView>(R.id.tv_cache).isEnabled = selectedNum > 0 && hasEnoughSpace(sumSize)
        })
        findViewById<CheckBox>(R.id.cb_all).setOnClickListener { adapter.selectAll(findViewById<CheckBox>(R.id.cb_all).isChecked) }
        findViewById<TextView>(R.id.tv_cache).setOnClickListener(
                VideoCacheClickListener(this, albumDetail, adapter)
        )
        findViewById<StateRecycleView>(R.id.list_data).setOnRefreshEvent {
            refreshChild(albumDetail)
        }
        findViewById<StateRecycleView>(R.id.list_data).setOnLoadMoreEvent {
            loadMoreChild(albumDetail, adapter.getChildrenItemCount())
        }
    }

    /**
     * The list and cache button stay disabled until a result arrives. On success the list is
     * re-enabled by the data observer's next emission, not by this callback.
     */
    private fun refreshChild(albumDetail: BaseProductDetailsFields) {
        findViewById<StateRecycleView>(R.id.list_data)?.isEnabled = false
        findViewById<TextView>(R.id.tv_cache)?.isEnabled = false
        // On failure the callback shows a toast, stops the refresh animation and re-enables the
        // list by itself. In every case, the boolean under the result key turns push events on or
        // off, and it defaults to true when the key is missing.
        val action: (State, Bundle) -> Unit = { state, bundle ->
            if (state != State.SUCCESS) {
                val showText = getString(R.string.tradeplatform_server_error_info)
                toast(this, showText)
                findViewById<StateRecycleView>(R.id.list_data)?.refresh?.stopLoading()
                findViewById<StateRecycleView>(R.id.list_data)?.isEnabled = true
            }
            // 按结果开启或关闭 push 事件
            findViewById<StateRecycleView>(R.id.list_data)?.setEnablePushEvent(
                    bundle.getBoolean("com.baidu.netdisk.RESULT", true))
        }
        // Both view models get the pid and the URL of the first thumbnail. The URL is null when
        // there are no thumbnails.
        when (albumDetail.type) {
            1 -> {
                val videoViewModel = ViewModelProviders.of(this).get(
                        com.baidu.netdisk.tradeplatform.product.viewmodel.VideoProductViewModel::class.java)
                videoViewModel.refreshAlbumChild(this, albumDetail.pid, albumDetail.thumbs?.getOrNull(0)?.url, action)
            }
            2 -> {
                val audioViewModel = ViewModelProviders.of(this).get(AudioProductViewModel::class.java)
                audioViewModel.refreshAlbumChildAudio(this, albumDetail.pid, false, albumDetail.thumbs?.getOrNull(0)?.url, action)
            }
        }
    }

    /**
     * A null startPosition falls back to 0. The list and cache button are disabled while the page
     * loads.
     */
    private fun loadMoreChild(albumDetail: BaseProductDetailsFields, startPosition: Int?) {
        findViewById<StateRecycleView>(R.id.list_data)?.isEnabled = false
        findViewById<TextView>(R.id.tv_cache)?.isEnabled = false
        // The loading animation is stopped for every state. Unlike refreshChild, a failure here
        // does not re-enable the list, so it stays disabled until the data observer emits again.
        val action: (State, Bundle) -> Unit = { state, bundle ->
            if (state != State.SUCCESS) {
                val showText = getString(R.string.tradeplatform_server_error_info)
                toast(this, showText)
                if (state == State.NET_ERROR) {
                    findViewById<StateRecycleView>(R.id.list_data)?.refresh?.stopLoading()
                }
            }
            // 停止加载动画
            findViewById<StateRecycleView>(R.id.list_data)?.refresh?.stopLoading()
            // 按结果开启或关闭 push 事件
            findViewById<StateRecycleView>(R.id.list_data)?.setEnablePushEvent(
                    bundle.getBoolean("com.baidu.netdisk.RESULT", true))
        }
        when (albumDetail.type) {
            1 -> {
                val videoViewModel = ViewModelProviders.of(this).get(
                        com.baidu.netdisk.tradeplatform.product.viewmodel.VideoProductViewModel::class.java)
                if (videoViewModel == null) {
                    return
                }
                videoViewModel.loadMoreAlbumChild(this, albumDetail.pid, startPosition
                        ?: 0, albumDetail.thumbs?.getOrNull(0)?.url, action)
            }
            2 -> {
                val audioViewModel = ViewModelProviders.of(this).get(AudioProductViewModel::class.java)
                // The audio call also passes false, the same value refreshChild passes to
                // refreshAlbumChildAudio.
                audioViewModel.loadMoreAlbumChildAudio(this, albumDetail.pid, startPosition
                        ?: 0, false, albumDetail.thumbs?.getOrNull(0)?.url, action)
            }
        }
    }

    /**
     * Caching in the download manager can change what the adapters report. Posting true to
     * selectMediaChanged makes the selection observer recompute the counts, sizes and cache
     * button. The type check is needed because only one of the two adapters is ever installed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == managerActivityCode) {
            val adapter = findViewById<StateRecycleView>(R.id.list_data).adapter
            if (adapter is BatchCacheVideoAdapter) {
                adapter.selectMediaChanged.postValue(true)
            } else if (adapter is BatchCacheAudioAdapter) {
                adapter.selectMediaChanged.postValue(true)
            }

        }
    }

    /**
     * Asks LocalFileSystemHandler whether needSize bytes fit, shows a toast when they do not, and
     * returns that answer to the button-enable check.
     */
    private fun hasEnoughSpace(needSize: Long): Boolean {
        val hasEnoughSpace = LocalFileSystemHandler.isStorageEnough(needSize)
        if (!hasEnoughSpace) {
            toast(this, R.string.tradeplatform_storage_is_not_enough)
        }
        return hasEnoughSpace
    }

}
