/*
 * Shows a paged list of a smart device's customized videos and lets the user select some and run
 * bottom-bar operations on them. validParam reads the device and ability from the arguments.
 * onCreate builds the presenter from the "smart_device_service" service. initView builds the
 * title, notice, list and bottom bar, and initData starts the first load. The presenter answers
 * through onLoadSuccess/onLoadFail and the operation callbacks. mLoadingMore decides whether a
 * result is appended or replaces the list, and the adapter's choose mode drives the title bar, the
 * bottom bar and pull-to-refresh.
 */
package com.baidu.netdisk.ui.xpan.classification

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.kernel.android.util.AndroidUtils
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.widget.EmptyView
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener
import com.baidu.netdisk.ui.xpan.classification.adapter.CustomizeVideoAdapter
import com.baidu.netdisk.ui.xpan.classification.adapter.DividerItemDecoration2
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView
import com.baidu.netdisk.xpan.ISmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideo
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceCustomizeAbility
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import com.bralatec.themeskin.loader.ThemeSkinLoader

/**
 * Acts as the view for the presenter's paged loads (IClassificationLoadView) and as the title
 * bar's click listener, and feeds selection state back to BaseCustomizeFragment through the
 * overridden getters at the end.
 */
@Instrumented
class SmartXCustomizeVideoFragment : BaseCustomizeFragment(), ICommonTitleBarClickListener, IClassificationLoadView<SmartCustomizeVideo> {

    companion object {
        /**
         * Argument key for the ability; newInstance writes it and validParam reads it back.
         */
        const val EXTRA_ABILITY = "extra_ability"
        /**
         * Stores the device under a literal key and the ability under EXTRA_ABILITY; validParam
         * reads both with the same keys, so the two must stay in step.
         */
        fun newInstance(smartDevice: SmartDevice, customizeAbility: SmartDeviceCustomizeAbility): SmartXCustomizeVideoFragment {
            return SmartXCustomizeVideoFragment().also { fragment ->
                fragment.arguments = Bundle().also {
                    it.putParcelable("com.baidu.netdisk.xpan.extra.DEVICE", smartDevice)
                    it.putParcelable(EXTRA_ABILITY, customizeAbility)
                }
            }
        }
    }

    /**
     * Set by validParam; its id is the key for every load, and a null or empty id makes fetchData
     * close the screen.
     */
    private var mSmartDevice: SmartDevice? = null
    /**
     * Supplies the title text and the operation ids for the bottom bar; when null, initBottomBar
     * does nothing and displayBottomBar always hides the bar.
     */
    private var mCustomizeAbility: SmartDeviceCustomizeAbility? = null
    private var mCustomizePresenter: SmartXCustomizeVideoPresenter? = null
    private var mAdapter: CustomizeVideoAdapter? = null
    /**
     * True only while a load-more request is outstanding; onLoadSuccess reads it to append instead
     * of replace, and both result callbacks reset it.
     */
    private var mLoadingMore: Boolean = false
    /**
     * The bottom-bar views are looked up once in initBottomBar and then reached through getOptBtn
     * and hideOptBtn.
     */
    private var mBtnDownLoad: Button? = null
    private var mBtnDelete: Button? = null
    private var mBtnRename: Button? = null
    private var mBtnReSave: Button? = null
    private var mBtnMore: Button? = null
    /**
     * Wrapper that is shown for operation "4" in place of showing the resave button directly,
     * since it also holds the vip icon.
     */
    private var mFlReSave: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        context?.let {
            // The presenter is created only when a context exists; otherwise it stays null and
            // every later mCustomizePresenter call is skipped.
            mCustomizePresenter = SmartXCustomizeVideoPresenter((getService("smart_device_service") as ISmartDevice), this, this)
            // Hands over whatever mSmartDevice holds at this moment.
            mCustomizePresenter?.setSmartDevice(mSmartDevice)
            mCustomizePresenter?.queryDuVipStatus(it, true)
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView")
        val inflate = inflater.inflate(R.layout.fragment_smartx_customize_video, container, false)
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView")
        return inflate
    }

    override fun onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy")
        super.onDestroy()
        // Lets the presenter release its own work once the fragment is destroyed.
        mCustomizePresenter?.onDestroy()
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy")
    }

    override fun initView(rootView: View?) {
        initTitle()
        initNotice()
        initList()
        initBottomBar()
    }

    override fun initData() {
        fetchData(true, false)
    }

    /**
     * Stores both parcelables as a side effect and returns true only if both are present; missing
     * arguments also give false.
     */
    override fun validParam(): Boolean {
        arguments?.apply {
            mSmartDevice = getParcelable("com.baidu.netdisk.xpan.extra.DEVICE")
            mCustomizeAbility = getParcelable(EXTRA_ABILITY)
            return mSmartDevice != null && mCustomizeAbility != null
        }
        return false
    }

    override fun onRightButtonClicked(view: View?) {
        // Edit mode is entered only when the list has items, so an empty list ignores the select
        // button.
        if (!isVideosEmpty()) {
            mBaseTitleBar.switchToEditMode()
            mAdapter?.setChooseMode(true)
            refreshSelect()
        }
    }

    override fun onBackButtonClicked() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities started by the presenter are passed straight back to it.
        mCustomizePresenter?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initTitle() {
        mBaseTitleBar = CommonTitleBar(activity)
        // Falls back to an empty title when the ability is missing.
        mBaseTitleBar.setLeftLabel(mCustomizeAbility?.title ?: "")
        mBaseTitleBar.leftTextView?.apply {
            setTextSize(AndroidUtils.DisplayUtils.getScaledTextSize(activity, 17.0f))
        }
        mBaseTitleBar.setRightButtonDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_common_titlebar_btn_select))
        mBaseTitleBar.setTopTitleBarClickListener(this)
        mBaseTitleBar.setSelectedModeListener(object : ITitleBarSelectedModeListener {
            override fun onCancelClick() {
                cancelEditMode()
            }

            // Select-all toggles in the adapter, then forces the bar visible so displayBottomBar
            // re-evaluates button enabling for the new count.
            override fun onSelectAllClick() {
                mAdapter?.toggleSelectAll()
                displayBottomBar(true)
                refreshSelect()
            }
        })
    }

    private fun initNotice() {
        // The guide stays visible until the user taps btn_know, which hides it and saves the flag,
        // so it is not shown again afterwards.
        if (!ConfigPreferences.getInstance().getBoolean("smart_device_customize_video_guide", false)) {
            requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_top_title).setText(R.string.classification_customize_video_notice)
            requireView().findViewById<Button>(R.id.btn_know).setOnClickListener { requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.GONE; ConfigPreferences.getInstance().putBoolean("smart_device_customize_video_guide", true) }
        }
    }

    private fun initList() {
        val context = context ?: return
        // Orientation 1 is LinearLayoutManager's vertical constant, not reversed.
        val layoutManager = LinearLayoutManager(context, 1, false)
        with(requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view)) {
            // Dividers are drawn only between rows, never above the first or below the last.
            addItemDecoration(DividerItemDecoration2(context, layoutManager.orientation).also {
                it.setDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_list_view_divider))
                it.setShowFirstDivider(false)
                it.setShowLastDivider(false)
            })
        }
        with(requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view)) {
            setLoadMoreEnabled(true)
        }
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
        mAdapter = CustomizeVideoAdapter(context).apply {
            // Keeps the title bar, bottom bar and pull-to-refresh in step with the adapter's
            // select mode; refresh is disabled while selecting.
            setSelectModeListener { isSelectMode ->
                if (isSelectMode) {
                    mBaseTitleBar?.switchToEditMode()
                    refreshSelect()
                } else {
                    mBaseTitleBar?.switchToNormalMode()
                }
                displayBottomBar(isSelectMode)
                requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshEnabled(!isSelectMode)
            }
            // In choose mode a tap toggles the row; otherwise it opens a preview of that video.
            setItemClickListener {pos ->
                if (isChooseMode()) {
                    toggleItemSelection(pos)
                    refreshSelect()
                    displayBottomBar(true)
                } else {
                    // The index lookup runs outside runCatching, so only failures in preview or
                    // stat logging are swallowed.
                    val item = videos[pos]
                    runCatching {
                        // Preview is skipped when the activity is gone or finishing, but the click
                        // is still recorded.
                        activity?.takeIf { !it.isFinishing }?.also {
                            mCustomizePresenter?.previewVideoWithInstall(it, covertCloudFile(item))
                        }
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_customeize_video_click")
                    }
                }
            }
            // A long press enters choose mode with the pressed row already selected; returning
            // true consumes the event so no click follows.
            setItemLongClickListener {pos ->
                if (!isChooseMode()) {
                    setChooseMode(true)
                    toggleItemSelection(pos)
                    refreshSelect()
                    displayBottomBar(true)
                }
                true
            }
        }
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view).adapter = mAdapter
        // Pull-to-refresh reloads from position 0 and replaces the list, without the full loading
        // view.
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                fetchData(false, false)
            }
        })
        // Load-more asks for the next page starting at the current item count.
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                fetchData(false, true)
            }
        })
    }

    private fun initBottomBar() {
        mCustomizeAbility?.also {
            mBtnDownLoad = requireView().findViewById(R.id.btn_to_download)
            mBtnDelete = requireView().findViewById(R.id.btn_to_delete)
            mBtnRename = requireView().findViewById(R.id.btn_to_rename)
            mBtnReSave = requireView().findViewById(R.id.btn_to_resave)
            mFlReSave = requireView().findViewById(R.id.fl_resave)
            mBtnMore = requireView().findViewById(R.id.btn_more)
            displayBottomBar(false)
            requireView().findViewById<Button>(R.id.btn_to_download)?.setOnClickListener {
                onDownLoad()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_customeize_download_click")
            }
            requireView().findViewById<Button>(R.id.btn_to_delete)?.setOnClickListener {
                onDelete()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_customeize_delete_click")
            }
            requireView().findViewById<Button>(R.id.btn_to_rename)?.setOnClickListener {
                onRename()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_customeize_rename_click")
            }
            requireView().findViewById<Button>(R.id.btn_to_resave)?.setOnClickListener {
                onReSave()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("xpan_customeize_resave_click")
            }
        }
    }

    private fun displayBottomBar(show: Boolean) {
        // The bar is shown only when show is true and the ability lists at least one operation; a
        // null or empty list, or show false, hides fl_bottom.
        mCustomizeAbility?.supportBarOpts()?.takeIf { !it.isNullOrEmpty() && show }?.also {
            requireView().findViewById<View>(R.id.fl_bottom)?.visibility = View.VISIBLE
            // Every button is hidden first, so only the ids in the current list end up visible.
            hideOptBtn()
            mCustomizeAbility?.supportBarOpts()?.forEach {
                // The selected count decides enabling: for ids ["1","3"] with two rows selected,
                // download is enabled and rename is disabled.
                val size = getSelectedItemsPosition().size
                if (TextUtils.equals("4", it)) {
                    // For "4", the wrapper is shown and its vip icon switches to the pressed
                    // variant when nothing is selected.
                    mFlReSave?.visibility = View.VISIBLE
                    val vip = requireView().findViewById<ImageView>(R.id.iv_vip)
                    if (size > 0) {
                        vip?.setImageResource(R.drawable.xpan_ic_du_vip)
                    } else {
                        vip?.setImageResource(R.drawable.xpan_ic_du_vip_pressed)
                    }
                } else {
                    getOptBtn(it)?.visibility = View.VISIBLE
                }
                // No selection disables every button and exactly one enables them all.
                if (size <= 0) {
                    getOptBtn(it)?.isEnabled = false
                } else if (size == 1) {
                     getOptBtn(it)?.isEnabled = true
                } else {
                    // renaming is only possible for a single selected item
                    getOptBtn(it)?.isEnabled = !TextUtils.equals("3", it)
                }
            }
        } ?: kotlin.run {
            requireView().findViewById<View>(R.id.fl_bottom)?.visibility = View.GONE
        }

    }

    /**
     * The resave button is hidden through its wrapper mFlReSave, not directly.
     */
    private fun hideOptBtn() {
        mBtnDownLoad?.visibility = View.GONE
        mBtnDelete?.visibility = View.GONE
        mBtnRename?.visibility = View.GONE
        mFlReSave?.visibility = View.GONE
        mBtnMore?.visibility = View.GONE
    }
    /**
     * Maps operation ids to cached buttons; any id other than "1" to "4" gives null, so its
     * visibility and enabled calls are skipped.
     */
    private fun getOptBtn(optId: String): Button? {
        return when(optId) {
            "1" -> {
                mBtnDownLoad
            }
            "2" -> {
                mBtnDelete
            }
            "3" -> {
                mBtnRename
            }
            "4" -> {
                mBtnReSave
            }
            else -> null
        }
    }

    /**
     * Three modes: refresh=true is the first or retry load with the loading view from 0; both
     * false is pull-to-refresh from 0; loadMore=true starts at itemCount, e.g. 20 rows loaded
     * gives start 20.
     */
    private fun fetchData(refresh: Boolean, loadMore: Boolean) {
        context?.let { context ->
            mSmartDevice?.id?.takeIf { !it.isNullOrEmpty() }?.also {
                if (refresh) {
                    showLoading()
                    mCustomizePresenter?.loadCustomizeVideos(context, 0, it)
                } else {
                    // While a load-more is pending, further refresh or load-more requests are
                    // dropped; the refresh=true branch does not check this flag.
                    if (mLoadingMore) return
                    // Pull-to-refresh leaves the flag false, so its result replaces the list.
                    mLoadingMore = loadMore
                    val start = if (loadMore) mAdapter?.itemCount ?: 0 else 0
                    mCustomizePresenter?.loadCustomizeVideos(context, start, it)
                }
            } ?: finish()
        }
    }

    /**
     * Results arriving while the fragment is being destroyed are ignored; otherwise the data,
     * empty view and load-more state are updated together.
     */
    override fun onLoadSuccess(tags: List<SmartCustomizeVideo>?, actionType: Int, hasMore: Boolean) {
        if (isDestroying) return
        if (mLoadingMore) {
            mAdapter?.appendVideos(tags)
        } else {
            mAdapter?.setVideos(tags)
        }
        showResultView(false)
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
        // hasMore decides whether the list will offer another page.
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setLoadMoreEnabled(hasMore)
        mLoadingMore = false
    }

    /**
     * Existing rows are kept on failure; showResultView decides between the error panel and a
     * toast.
     */
    override fun onLoadFail() {
        if (isDestroying) return
        showResultView(true)
        requireView().findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
        mLoadingMore = false
    }

    /**
     * Only operation value 1 leaves edit mode and reloads from 0; other values are just logged by
     * the callers.
     */
    private fun doOperationSucSync(operation: Int) {
        if (1 == operation && !isDestroying) {
            cancelEditMode()
            fetchData(false, false)
        }
    }

    override fun onRenameSuccess(operation: Int) {
        ArchitectureUtils.Logger2.d("BaseCustomizeFragment", "onRenameSuccess operation:$operation")
        doOperationSucSync(operation)
    }

    override fun onDeleteSuccess(operation: Int) {
        ArchitectureUtils.Logger2.d("BaseCustomizeFragment", "onDeleteSuccess operation:$operation")
        doOperationSucSync(operation)
    }

    override fun onMoveFinished(operation: Int) {
        ArchitectureUtils.Logger2.d("BaseCustomizeFragment", "onMoveFinished operation:$operation")
        doOperationSucSync(operation)
    }

    private fun onDownLoad() {
        // Download is handed to mNetDiskFilePresenter with a null argument.
        mNetDiskFilePresenter?.showDownloadGuide(null)
    }

    private fun onDelete() {
        mCustomizePresenter?.onButtonDelete()
    }

    private fun onRename() {
        // Rename goes through mNetDiskFilePresenter, which reads the selection back through
        // getSelectedItemsPosition and getItem.
        mNetDiskFilePresenter?.enterEditMode()
    }

    private fun onReSave() {
        mCustomizePresenter?.onButtonCopy()
    }

    /**
     * Hides the list content and puts the empty view into its loading state with the spinner
     * animation.
     */
    private fun showLoading() {
        requireView().findViewById<EmptyView>(R.id.empty_view).setLoading(R.string.loading, resources.getColor(R.color.common_color_666), R.drawable.classification_loading_anim)
        requireView().findViewById<RelativeLayout>(R.id.rl_content).visibility = View.GONE
    }

    private fun isVideosEmpty(): Boolean {
        return (mAdapter?.itemCount ?: 0) <= 0
    }

    /**
     * Visibility is set by emptiness first, then the empty view's text depends on error: empty
     * plus error shows a retry button, non-empty plus error only toasts, empty without error shows
     * the no-video text.
     */
    private fun showResultView(error: Boolean) {
        if (isVideosEmpty()) {
            requireView().findViewById<EmptyView>(R.id.empty_view)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_content)?.visibility = View.GONE
        } else {
            requireView().findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_content)?.visibility = View.VISIBLE
        }
        if (error) {
            if (isVideosEmpty()) {
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setLoadError(R.string.backup_server_error, R.drawable.xpan_empty_error)
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setEmptyTextColor(resources.getColor(R.color.common_color_999))
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setEmptyTextSize(15f)
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setRefreshVisibility(View.VISIBLE)
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setRefreshButtonTextColor(resources.getColor(R.color.empty_refresh_text_color))
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setRefreshText(R.string.refresh_verify_code_text)
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setRefreshListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Retry runs the full first-load path, loading view included.
                        fetchData(true, false)
                    }
                })
            } else {
                ToastUtil2.showToast(R.string.classification_customize_load_error)
            }
        } else {
            if (isVideosEmpty()) {
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setLoadNoData(resources.getString(R.string.classification_customize_video_empty), R.drawable.empty_video)
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setEmptyTextColor(resources.getColor(R.color.common_color_666))
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setEmptyTextSize(15f)
                requireView().findViewById<EmptyView>(R.id.empty_view)?.setRefreshVisibility(View.GONE)
            }
        }
    }

    /**
     * The selected/total counter is updated only in choose mode with a non-empty list.
     */
    private fun refreshSelect() {
        mAdapter?.takeIf {
            it.isChooseMode() && !isVideosEmpty()
        }?.let {
            mBaseTitleBar?.setSelectedNum(it.getSelectedItems().size, it.itemCount)
        }
    }

    /**
     * Builds a CloudFile from the video's name (empty if null), size, path, md5 and fsId, and sets
     * its parent from the parent path of the video path.
     */
    private fun covertCloudFile(smartCustomizeVideo: SmartCustomizeVideo): CloudFile {
        return CloudFile(smartCustomizeVideo.name ?: "", 0, smartCustomizeVideo.size, smartCustomizeVideo.path, smartCustomizeVideo.md5, smartCustomizeVideo.fsId) .apply {
            this.parent = CloudFile(FileUtils.FileNameUtils.getParentPath(smartCustomizeVideo.path))
        }
    }

    /**
     * Copies the adapter's selection into a new list so callers can change it freely; no adapter
     * gives an empty list.
     */
    override fun getSelectedItemsPosition(): ArrayList<Int> {
        return ArrayList(mAdapter?.getSelectedItems() ?: emptyList())
    }

    /**
     * A null list or null entry yields an empty CloudFile instead of null.
     */
    override fun getItem(pos: Int): CloudFile {
        mAdapter?.videos?.let { list ->
            list[pos]?.let { return covertCloudFile(it) }
        }
        return CloudFile()
    }

    /**
     * True only when the adapter exists and is not in choose mode; without an adapter this returns
     * false.
     */
    override fun isViewMode(): Boolean {
        return mAdapter?.isChooseMode() == false
    }

    /**
     * Clears choose mode in the adapter; the adapter's select-mode listener, if it fires, resets
     * the title bar and bottom bar.
     */
    override fun cancelEditMode() {
        mAdapter?.setChooseMode(false)
    }

    /**
     * Zero when the adapter has not been created yet.
     */
    override fun getAdapterCount(): Int {
        return mAdapter?.itemCount ?: 0
    }

    override fun getEmptyView(): EmptyView {
        return requireView().findViewById<EmptyView>(R.id.empty_view)
    }

    override fun getCurrentCategory(): Int {
        return 1
    }

}
