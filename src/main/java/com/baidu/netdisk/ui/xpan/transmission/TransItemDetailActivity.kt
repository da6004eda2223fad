/*
 * Shows the entries of one transfer record, picked by uuid and tid and optionally by a folder
 * path, as a paged list with a header naming who shared it. Intent extras, or saved state, are
 * read into the fields by opData. initView checks them, builds the title and list, registers the
 * ViewModel observers and starts the first load. fetchData asks the ViewModel for a page at an
 * offset, and the two LiveData observers then replace or append rows and update the header and
 * empty view. mLoadingMore is the state shared between fetchData and those observers, and opening
 * a folder starts a nested instance of this same screen.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.xpan.classification.adapter.DividerItemDecoration2
import com.baidu.netdisk.ui.xpan.transmission.adapter.TransItemDetailAdapter
import com.baidu.netdisk.ui.xpan.transmission.viewmodel.TransItemDetailViewModel
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransItemDetailResponse
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import com.bralatec.themeskin.loader.ThemeSkinLoader
import kotlinx.android.synthetic.main.activity_trans_item_detail.*

import java.util.concurrent.TimeUnit

@Instrumented
class TransItemDetailActivity : BaseTransActivity() {

    /**
     * Kept from onCreate so that validateParams, called from initView, can restore the fields from
     * it over the intent values.
     */
    private var mSavedInstanceState: Bundle? = null

    private var mViewModel: TransItemDetailViewModel? = null

    private var mAdapter: TransItemDetailAdapter? = null

    // 加载更多时的记录标志
    private var mLoadingMore: Boolean = false

    /**
     * Defaults to 1 and start always writes 1. An intent made only by createIntent lacks the
     * extra, so opData falls back to 1.
     */
    private var mComeFrom = 1

    /**
     * Required with mUUId: validateParams returns false, and initView finishes the screen, if
     * either is empty.
     */
    @JvmField
    var mTId: String? = null

    @JvmField
    var mUUId: String? = null

    /**
     * Folder path read from EXTRA_PATH and saved back under the same key. It is null when the
     * extra was never set.
     */
    private var mFsId: String? = null

    /**
     * TYPE_RECEIVER (0) or TYPE_SENDER (1). It picks the click toast text and whether the header
     * shows the sender or the current account.
     */
    @JvmField
    var mType = 0

    /**
     * Never null after opData, because a missing extra becomes "".
     */
    @JvmField
    var mUK: String? = ""

    companion object {
        private const val EXTRA_UUID = "extra_uuid"
        private const val EXTRA_TID = "extra_tid"
        private const val EXTRA_PATH = "extra_path"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_UK = "extra_uk"
        private const val EXTRA_COME_FROM = "extra_come_from"
        const val TYPE_RECEIVER = 0
        const val TYPE_SENDER = 1

        /**
         * 打开转存条目详情页
         * @param activity 当前页面，跳转转存二级页面传入
         * @param uuid 参数uuid
         * @param tid 参数tid
         * @param path 进入二级页面path ，首次进入为空
         * @param type 进入转存二级页面类型 接收为0，为我分享为1
         */
        fun start(activity: Activity?, uuid: String?, tid: String?, path: String?, type: Int, uk: String?) {
            // A null intent, meaning empty uuid or tid or a null activity, makes start do nothing.
            val intent = createIntent(activity, uuid, tid, path, type, uk) ?: return
            intent.putExtra(EXTRA_COME_FROM, 1)
            activity?.startActivity(intent)
        }

        /**
         * 创建intent
         */
        fun createIntent(activity: Activity?, uuid: String?,
                         tid: String?, path: String?,
                         type: Int, uk: String?): Intent? {
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(tid) || activity == null) return null
            val intent = Intent(activity, TransItemDetailActivity::class.java)
            intent.putExtra(EXTRA_UUID, uuid)
            intent.putExtra(EXTRA_TID, tid)
            intent.putExtra(EXTRA_PATH, path)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_UK, uk)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        mSavedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The keys match those opData reads, so validateParams can restore every field after
        // recreation.
        outState?.run {
            putString(EXTRA_UK, mUK)
            putString(EXTRA_TID, mTId)
            putString(EXTRA_UUID, mUUId)
            putString(EXTRA_PATH, mFsId)
            putInt(EXTRA_COME_FROM, mComeFrom)
            putInt(EXTRA_TYPE, mType)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_item_detail
    }

    /**
     * Without intent extras the fields keep their defaults, so the ids stay empty unless saved
     * state supplies them.
     */
    override fun initParams() {
        val intent = intent
        if (intent != null) {
            intent.extras?.let {
                opData(it)
            }
        }
    }

    /**
     * Saved state is applied after the intent values and so overrides them.
     */
    override fun validateParams(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState != null) {
            opData(savedInstanceState)
        }
        val set = !TextUtils.isEmpty(mUUId) && !TextUtils.isEmpty(mTId)
        return set
    }

    private fun opData(bundle: Bundle) {
        mTId = bundle.getString(EXTRA_TID)
        mUUId = bundle.getString(EXTRA_UUID)
        mFsId = bundle.getString(EXTRA_PATH)
        mType = bundle.getInt(EXTRA_TYPE, 0)
        mUK = bundle.getString(EXTRA_UK) ?: ""
        mComeFrom = bundle.getInt(EXTRA_COME_FROM, 1)
    }

    override fun initView() {
        // Leaving before any setup means no list, observer or request exists for a screen without
        // ids.
        if (!validateParams(mSavedInstanceState)) {
            finish()
            return
        }
        initTitle()
        initDetailList()
        initData()
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("trans_assist_item_detail_show", mComeFrom.toString())
    }

    private fun initTitle() {
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setMiddleTitle(R.string.trans_item_detail)
        mTitleBar.setTopTitleBarClickListener(object : ICommonTitleBarClickListener {
            override fun onBackButtonClicked() {
                finish()
            }

            override fun onRightButtonClicked(view: View?) {
            }
        })
    }

    private fun initDetailList() {
        val adapter = TransItemDetailAdapter(this)
        // A file shows a toast whose text depends on mType. A folder opens another detail screen
        // with the same uuid, tid, type and uk, plus the folder's fsId as path.
        adapter.itemClickListener = { position, _ ->
            val itemData = adapter.getBeans()[position]
            if (itemData.isFile) {
                ToastUtil2.showToast(if (mType == 0) {
                    R.string.trans_save_netdisk_toast
                } else {
                    R.string.trans_previewer_no_support
                })
            } else {
                start(this, mUUId, mTId, itemData.fsId, mType, mUK)
            }
        }
        mAdapter = adapter
        val layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        val itemDecoration = DividerItemDecoration2(context!!, layoutManager.orientation)
        itemDecoration.setDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_list_view_divider))
        itemDecoration.setShowFirstDivider(false)
        itemDecoration.setShowLastDivider(false)
        recycler_view.addItemDecoration(itemDecoration)
        recycler_view.setLoadMoreEnabled(true)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = mAdapter
        // Pull-to-refresh loads from offset 0, and its result replaces the list.
        recycler_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                fetchData(false, false)
            }
        })
        // Load-more passes loadMore=true, so fetchData uses the current row count as offset and
        // the result is appended.
        recycler_view.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                fetchData(false, true)
            }
        })
    }

    private fun initData() {
        val model = ViewModelProviders.of(this).get(TransItemDetailViewModel::class.java)
        // The cast is nullable, so the ViewModel may get a null assistant if the service is
        // absent.
        model.setTransAssistant(getService("trans_assistant_service") as ITransAssistant?)
        model.getItemDetailResult().observe(this, Observer { result ->
            val tasks = if (result?.isFailure() == true) null else result?.value as TransItemDetailResponse?
            if (tasks != null) {
                // Only a non-null result from a load-more is appended. Every other result
                // replaces the whole list.
                if (mLoadingMore) {
                    mLoadingMore = false
                    mAdapter?.appendBeans(tasks.tasks)
                } else {
                    mAdapter?.setItems(tasks.tasks)
                }
                showHeaderView(tasks)
            }
            // Cleared here as well, so a null page cannot leave load-more blocked in fetchData.
            mLoadingMore = false
            showResultView(false)
            recycler_view?.isRefreshing = false
        })
        // Failure shows the error state, or only a toast when rows are already shown.
        model.getFailureResult().observe(this, Observer {
            mLoadingMore = false
            showResultView(true)
            recycler_view?.isRefreshing = false
        })
        mViewModel = model
        // The first load shows the loading view and always starts at offset 0.
        fetchData(true, false)
    }

    private fun showHeaderView(detail: TransItemDetailResponse?) {
        // The header needs the first task's time, so nothing is updated when the response has no
        // tasks.
        detail ?: return
        val tasks = detail.tasks ?: return
        val head = tasks.takeIf { it.isNotEmpty() }?.get(0) ?: return
        if (mType == 0) {
            nickname.text = "${detail.senderName}的分享"
            // ctime is in seconds: 1_600 becomes 1_600_000 ms before formatting.
            sharetime.text = TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(head.ctime))
            ImageLoader.getInstance().displayImage(detail.senderAvatarUrl, avatar_image)
        } else {
            // For the sender side the name and avatar come from the logged-in account, not the
            // response.
            nickname.text = "${AccountUtils.getInstance().userName}的分享"
            sharetime.text = TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(head.ctime))
            ImageLoader.getInstance().displayImage(AccountUtils.getInstance().cloudAvatarURL, avatar_image)
        }
    }

    private fun showLoading() {
        empty_view.setLoading(R.string.loading,
                resources.getColor(R.color.common_color_666),
                R.drawable.classification_loading_anim)
        // The content is hidden until showResultView decides between it and the empty view.
        rl_content.visibility = View.GONE
    }

    private fun showResultView(isFailure: Boolean) {
        // Visibility is set from the adapter count before the failure branch, so a failure with
        // rows keeps the list visible.
        if (isDataEmpty()) {
            empty_view.visibility = View.VISIBLE
            rl_content.visibility = View.GONE
        } else {
            empty_view.visibility = View.GONE
            rl_content.visibility = View.VISIBLE
        }
        if (isFailure) {
            // Check whether data exist
            if (!isDataEmpty()) {
                ToastUtil2.showToast(R.string.classification_customize_load_error)
                return
            }
            empty_view.setLoadError(R.string.backup_server_error, R.drawable.xpan_empty_error)
            empty_view.setEmptyTextColor(resources.getColor(R.color.common_color_999))
            empty_view.setEmptyTextSize(15f)
            empty_view.setRefreshVisibility(View.VISIBLE)
            empty_view.setRefreshButtonTextColor(resources.getColor(R.color.empty_refresh_text_color))
            empty_view.setRefreshText(R.string.refresh_verify_code_text)
            // Retry from the error view reloads from offset 0 with the loading view.
            empty_view.setRefreshListener {
                fetchData(true, false)
            }
            return
        }
        // Reached only on success. An empty list gets the no-data message with the refresh button
        // hidden.
        if (isDataEmpty()) {
            empty_view.setLoadNoData(resources.getString(R.string.trans_item_detail_empty),
                    R.drawable.empty_folder)
            empty_view.setEmptyTextColor(resources.getColor(R.color.common_color_666))
            empty_view.setEmptyTextSize(15f)
            empty_view.setRefreshVisibility(View.GONE)
        }
    }

    private fun isDataEmpty(): Boolean {
        // A missing adapter counts as 0, so the screen is treated as empty.
        val dataCount = mAdapter?.itemCount ?: 0
        return dataCount <= 0
    }

    override fun fetchData(withLoading: Boolean, loadMore: Boolean) {
        // This path ignores and keeps mLoadingMore, so a pending load-more flag can make the next
        // result append rather than replace.
        if (withLoading) {
            showLoading()
            // The non-null assertions rely on validateParams having found both ids non-empty
            // before initData ran.
            mViewModel?.loadItemDetail(0, mUUId!!, mTId!!, mFsId, mType, mUK)
        } else if (!(mLoadingMore && loadMore)) {
            mLoadingMore = loadMore
            // The offset is the rows already shown: with 20 rows a load-more asks from 20, and a
            // refresh asks from 0.
            val start = if (mLoadingMore) mAdapter?.run { itemCount } ?: 0 else 0
            mViewModel?.loadItemDetail(start, mUUId!!, mTId!!, mFsId, mType, mUK)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

}
