/*
 * Shows a pageable list of received transfer entries for one uuid, lets the user pick entries and
 * copy them, and opens a detail screen for entries that are not files. initView checks the uuid,
 * then builds the title bar, bottom bar and list, and finally initData connects the view model and
 * asks for the first page. Loading uses the view model's detailResult and failureResult observers,
 * with mLoadingMore deciding whether a page is appended or replaces the list. Selection state
 * lives in the adapter, and chooseModeListener keeps the title bar, bottom bar and pull-to-refresh
 * in step with it.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.android.util.AndroidUtils
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.widget.EmptyView
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.xpan.classification.adapter.DividerItemDecoration2
import com.baidu.netdisk.ui.xpan.transmission.adapter.TransDetailAdapter
import com.baidu.netdisk.ui.xpan.transmission.viewmodel.TransListDetailViewModel
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailResponse
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import com.bralatec.themeskin.loader.ThemeSkinLoader

@Instrumented
class TransListDetailActivity : BaseTransActivity(), ICommonTitleBarClickListener {

    private var mSavedInstanceState: Bundle? = null

    /**
     * Holds the rows, the selected positions and the choose-mode flag; isDataEmpty and the
     * selection count both read from it.
     */
    private var mAdapter: TransDetailAdapter? = null

    /** 是否正在加载更多 */
    private var mLoadingMore = false

    /**
     * Created in initData; until then the mViewModel?. calls in fetchData do nothing.
     */
    private var mViewModel: TransListDetailViewModel? = null

    /**
     * Required: validateParams rejects a null or empty value, and fetchData relies on that with
     * !!.
     */
    private var mUUId: String? = null

    private var mTitle: String? = null

    /**
     * Passed unchanged to TransItemDetailActivity.start; defaults to 0 when the extra is absent.
     */
    private var mType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        // Assigned before super.onCreate runs, so the field already holds the bundle during that
        // call.
        mSavedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    /**
     * Writes the same keys the launching intent uses, so validateParams can restore them through
     * opData.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.apply {
            putString(EXTRA_UUID, mUUId)
            putString(EXTRA_TITLE, mTitle)
            putInt(EXTRA_TYPE, mType)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_trans_list_detail

    /**
     * Without intent extras the fields stay null and 0, and validateParams then fails on the uuid.
     */
    override fun initParams() {
        intent?.extras?.let { opData(it) }
    }

    private fun opData(extras: Bundle){
        mUUId = extras.getString(EXTRA_UUID)
        mTitle = extras.getString(EXTRA_TITLE)
        mType = extras.getInt(EXTRA_TYPE, 0)
    }

    /**
     * Values from a saved bundle overwrite those read from the intent; the result is false for a
     * null or empty uuid.
     */
    override fun validateParams(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState != null) {
            opData(savedInstanceState)
        }
        return !TextUtils.isEmpty(mUUId)
    }

    /**
     * A failed check finishes the screen before any view model or request exists. initDetailList
     * must run before initData, because the observers and fetchData use mAdapter.
     */
    override fun initView() {
        if (!validateParams()) {
            finish()
            return
        }
        initTitle()
        initBottom()
        initDetailList()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mViewModel?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The left label shows the title and the right label starts choose mode. Cancel in edit mode
     * turns choose mode off on the adapter.
     */
    private fun initTitle() {
        mTitleBar = CommonTitleBar(this).apply {
            setLeftLabel(mTitle)
            setTopTitleBarClickListener(this@TransListDetailActivity)
            setRightLabel(R.string.trans_save_other_all)
        }
        displayRight()
        mTitleBar.leftTextView?.apply {
            textSize = AndroidUtils.DisplayUtils.scaleTextSize(this@TransListDetailActivity, 17f)
        }
        mTitleBar.rightButtonView?.apply {
            // Colour, size and bold style are applied only when the right view is a Button.
            if (this is Button) {
                setTextColor(resources.getColor(R.color.trans_text_color_06A7FF))
                textSize = AndroidUtils.DisplayUtils.scaleTextSize(this@TransListDetailActivity, 16f)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
        mTitleBar.setSelectedModeListener(object : ITitleBarSelectedModeListener {
            override fun onCancelClick() {
                mAdapter?.setChooseMode(false)
            }

            override fun onSelectAllClick() {
                //nothing to implement
            }

        })
        // Select-all is hidden, which matches the empty onSelectAllClick.
        mTitleBar.selectedAllButtonVisible = false
    }

    /**
     * When called from initTitle, mAdapter is still null, so itemCount falls back to 0 and the
     * right layout stays hidden until the first result arrives.
     */
    private fun displayRight() {
        mTitleBar?.setRightLayoutVisible(!isDataEmpty())
    }

    private fun initBottom() {
        findViewById<Button>(R.id.btn_to_save_other).apply {
            setOnClickListener {
                // selectedItems holds positions, which are mapped to beans from the current list.
                // For example, selected {0, 3} gives the beans at rows 0 and 3. The statistic is
                // recorded on every click, even when nothing is copied.
                mAdapter?.let { adapter ->
                    adapter.selectedItems.mapTo(ArrayList<TransReceiverListDetailBean>(adapter.selectedItems.size)) {
                        adapter.getDetailList()[it]
                    }
                }?.let {
                    mViewModel?.copyTransReceivers(this@TransListDetailActivity, it)
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_receive_copy_click")
            }
        }
    }

    private fun initDetailList() {
        // Dividers are drawn between rows only, not before the first row or after the last one.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        DividerItemDecoration2(this, layoutManager.orientation).apply {
            setDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_list_view_divider))
            setShowFirstDivider(false)
            setShowLastDivider(false)
            findViewById<PullWidgetRecyclerView>(R.id.recycler_view).addItemDecoration(this)
        }
        findViewById<PullWidgetRecyclerView>(R.id.recycler_view).apply {
            setLoadMoreEnabled(true)
            this.layoutManager = layoutManager
        }
        mAdapter = TransDetailAdapter(this@TransListDetailActivity)
        mAdapter?.apply {
            // Entering choose mode switches the title bar to edit mode and shows the count, while
            // leaving it restores normal mode. The bottom bar follows the flag, and
            // pull-to-refresh is off for as long as choose mode lasts.
            chooseModeListener = {
                if (it) {
                    mTitleBar?.switchToEditMode()
                    refreshSelect()
                } else {
                    mTitleBar?.switchToNormalMode()
                }
                displayBottomBar(it)
                findViewById<PullWidgetRecyclerView>(R.id.recycler_view).setRefreshEnabled(!it)
            }
            // In choose mode a tap toggles the row, then updates the count and the save button's
            // enabled state. Otherwise a non-file row opens TransItemDetailActivity with its ids
            // and mType, and a file row only shows a toast.
            itemClickListener = {
                if (isChooseMode) {
                    toggleItemSelection(it)
                    refreshSelect()
                    displayBottomBar(true)
                } else {
                    getDetailList()[it].apply {
                        if (!isFile) {
                            TransItemDetailActivity.start(
                                    this@TransListDetailActivity,
                                    uuid,
                                    tid,
                                    fsId,
                                    mType,
                                    senderId)
                        } else {
                            ToastUtil2.showToast(R.string.trans_save_netdisk_toast)
                        }
                    }
                }
            }
            // A long press enters choose mode with the pressed row already selected. When choose
            // mode is already on it does nothing, but it still returns true so the event is
            // consumed.
            itemLongClickListener = {
                if (!isChooseMode) {
                    setChooseMode(true)
                    toggleItemSelection(it)
                    refreshSelect()
                    displayBottomBar(true)
                }
                true
            }
            findViewById<PullWidgetRecyclerView>(R.id.recycler_view).adapter = this
        }
        findViewById<PullWidgetRecyclerView>(R.id.recycler_view).apply {
            // Pull-down passes refresh=false, so no loading view is shown. It also clears
            // mLoadingMore, so the result replaces the list.
            setOnRefreshListener {
                //下拉刷新
                fetchData(false, false)
            }
            // Load-more passes the current item count to the view model, and the result is
            // appended.
            setOnLoadMoreListener {
                //上拉加载
                fetchData(false, true)
            }
        }
    }

    private fun initData() {
        // Scoped to this activity, so the same instance is returned while the activity lives.
        mViewModel = ViewModelProviders.of(this)[TransListDetailViewModel::class.java]
        mViewModel?.apply {
            transAssistant = getService("trans_assistant_service") as ITransAssistant
            // A null result, a failure or a null value skips the list update. Even then the result
            // view, refresh spinner and right button are updated.
            detailResult.observe(this@TransListDetailActivity, Observer {
                (it?.takeUnless { result -> result.isFailure() }?.value as TransReceiverListDetailResponse?)?.apply {
                    // mLoadingMore was set by fetchData and decides whether this page is appended
                    // or replaces the whole list. It is also cleared on failure and on a full reload.
                    if (mLoadingMore) {
                        mLoadingMore = false
                        // Example: with 20 rows shown, load-more requests with 20, and a returned
                        // page of 20 tasks brings the list to 40.
                        mAdapter?.appendDetailList(tasks)
                    } else {
                        mAdapter?.setDetailList(tasks)
                    }
                }
                showResultView(false)
                findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
                displayRight()
            })
            // Clearing mLoadingMore lets the next load-more go ahead after an error.
            // showResultView(true) shows a toast when rows exist, or the error view when the list
            // is empty.
            failureResult.observe(this@TransListDetailActivity, Observer {
                mLoadingMore = false
                showResultView(true)
                findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(false)
            })
            // A successful copy leaves choose mode. A value of 1 then starts a full reload with
            // the spinner showing.
            copyState.observe(this@TransListDetailActivity, Observer { responseBeanResult ->
                if (responseBeanResult?.isSuccess() == true) {
                    mAdapter?.setChooseMode(false)
                }
                (responseBeanResult?.takeUnless { result -> result.isFailure() }?.value as Int?)?.let {
                    if (it == 1) {
                        findViewById<PullWidgetRecyclerView>(R.id.recycler_view)?.setRefreshing(true)
                        fetchData(true, false)
                    }
                }
            })
        }
        // The first load goes through the refresh path, so the loading animation shows first.
        fetchData(true, false)
    }

    /**
     * The count is shown as selected out of itemCount, and only while choose mode is on and the
     * list has rows.
     */
    internal fun refreshSelect() {
        mAdapter?.let {
            if (it.isChooseMode && !isDataEmpty()) {
                mTitleBar?.setSelectedNum(it.selectedItems.size, it.itemCount)
            }
        }
    }

    /**
     * 显示底部操作框
     *
     * @param show true显示，false隐藏
     */
    internal fun displayBottomBar(show: Boolean) {
        // The save button is enabled only when at least one row is selected; with a null adapter
        // the count is taken as 0.
        findViewById<View>(R.id.fl_bottom)?.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<Button>(R.id.btn_to_save_other).apply {
            isEnabled = (mAdapter?.selectedItems?.size ?: 0) > 0
        }
    }

    /**
     * 显示加载中动画
     */
    private fun showLoading() {
        // The content layout is hidden until showResultView picks between it and the empty view.
        findViewById<EmptyView>(R.id.empty_view).setLoading(R.string.loading, resources.getColor(R.color.common_color_666), R.drawable.classification_loading_anim)
        findViewById<RelativeLayout>(R.id.rl_content).visibility = View.GONE
    }

    /**
     * Visibility depends on emptiness first. After an error with rows present, only a toast is
     * shown and the list stays. After an error with no rows, the error view appears, and its
     * refresh button starts a full reload. A successful but empty result shows the empty-folder
     * message with no refresh button.
     */
    private fun showResultView(error: Boolean) {
        if (isDataEmpty()) {
            findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_content).visibility = View.GONE
        } else {
            findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_content).visibility = View.VISIBLE
        }
        if (error) {
            if (!isDataEmpty()) {
                ToastUtil2.showToast(R.string.classification_customize_load_error)
                return
            }
            findViewById<EmptyView>(R.id.empty_view).apply {
                setLoadError(R.string.backup_server_error, R.drawable.xpan_empty_error)
                setEmptyTextColor(resources.getColor(R.color.common_color_999))
                setEmptyTextSize(15f)
                setRefreshVisibility(View.VISIBLE)
                setRefreshButtonTextColor(resources.getColor(R.color.empty_refresh_text_color))
                setRefreshText(R.string.refresh_verify_code_text)
                setRefreshListener(View.OnClickListener {
                    fetchData(true, false)
                })
            }
            return
        }

        if (isDataEmpty()) {
            findViewById<EmptyView>(R.id.empty_view).apply {
                setLoadNoData(resources.getString(R.string.trans_list_detail_empty), R.drawable.empty_folder)
                setEmptyTextColor(resources.getColor(R.color.common_color_666))
                setEmptyTextSize(15f)
                setRefreshVisibility(View.GONE)
            }
        }
    }

    /**
     * 是否当前列表为空
     *
     * @return true代表为空，false代表不为空
     */
    private fun isDataEmpty(): Boolean {
        // A null adapter counts as empty.
        return (mAdapter?.itemCount ?: 0) <= 0
    }

    // 上拉加载，下拉刷新，触发此回调
    override fun fetchData(refresh: Boolean, loadMore: Boolean) {
        // refresh=true resets paging, shows the loading view and requests with 0.
        if (refresh) {
            mLoadingMore = false
            //先显示加载动画
            showLoading()
            // Safe to assert here only because initView stops when validateParams fails.
            mViewModel?.loadTransListDetail(0, mUUId!!)
        } else {
            // A second load-more while one is pending is dropped. A pull-down refresh still goes
            // ahead and clears the flag.
            if (mLoadingMore && loadMore) {
                return
            }
            mLoadingMore = loadMore
            // Example: with 30 rows, load-more passes 30 and pull-down passes 0.
            val pageSize = if (loadMore) mAdapter?.itemCount ?: 0 else 0
            mViewModel?.loadTransListDetail(pageSize, mUUId!!)
        }
    }

    /**
     * The click is ignored on an empty list; otherwise it enters choose mode and logs a statistic.
     */
    override fun onRightButtonClicked(view: View?) {
        if (isDataEmpty()) {
            return
        }
        mAdapter?.setChooseMode(true)
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_receive_top_copy_click")
    }

    override fun onBackButtonClicked() {
        backOrFinish()
    }

    /**
     * Back first leaves choose mode, and only closes the screen when choose mode is off.
     */
    override fun onBackPressed() {
        if (mAdapter?.isChooseMode == true) {
            mAdapter?.setChooseMode(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The title-bar back button behaves the same way but calls finish directly.
     */
    private fun backOrFinish() {
        if (mAdapter?.isChooseMode == true) {
            mAdapter?.setChooseMode(false)
        } else {
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {
        private const val EXTRA_UUID = "extra_uuid"

        private const val EXTRA_TITLE = "extra_title"

        private const val EXTRA_TYPE = "extra_type"

        /**
         * Does nothing when uuid is null or the caller is destroyed or finishing. An empty uuid
         * still launches the screen, but validateParams then closes it.
         */
        fun start(activity: Activity?, uuid: String?, title: String?, type: Int) {
            if (uuid != null && activity != null && !activity.isDestroyed && !activity.isFinishing) {
                val intent = Intent(activity, TransListDetailActivity::class.java).apply {
                    putExtra(EXTRA_UUID, uuid)
                    putExtra(EXTRA_TITLE, title)
                    putExtra(EXTRA_TYPE, type)
                }
                activity.startActivity(intent)
            }
        }

        /**
         * Uses the same checks as start, but returns null instead of launching.
         */
        fun createIntent(activity: Activity?, uuid: String?, title: String?, type: Int): Intent? {
            if (uuid != null && activity != null && !activity.isDestroyed && !activity.isFinishing) {
                val intent = Intent(activity, TransListDetailActivity::class.java).apply {
                    putExtra(EXTRA_UUID, uuid)
                    putExtra(EXTRA_TITLE, title)
                    putExtra(EXTRA_TYPE, type)
                }
                return intent
            }
            return null
        }
    }
}
