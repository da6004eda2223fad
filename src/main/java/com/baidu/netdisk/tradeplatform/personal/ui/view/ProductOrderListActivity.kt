/*
 * Shows the user's product orders in a list filtered by order-state tabs, and lets each row open
 * its product page, pay, rebuy, cancel or delete. onCreate reads the starting state from the
 * intent, ties the view model's page state to the list, builds the tabs and starts one first-page
 * fetch. Each fetch goes through getOnlineData, which stores the view model's "more pages" flag
 * and then has observerOfflineData push the view model's order list into the adapter. Adapter
 * callbacks route to gotoDetailPage or to one of three payment paths, which share one
 * OrderViewModel and the loading dialog.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.dialog.LoadingDialog
import com.baidu.netdisk.tradeplatform.library.view.dialog.TipsDialog
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.widget.addDefaultCustomTab
import com.baidu.netdisk.tradeplatform.library.view.widget.wrapTabIndicatorToContentAndFillWidth
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.SpaceItemDecoration
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder
import com.baidu.netdisk.tradeplatform.order.ui.view.ImageOrderData
import com.baidu.netdisk.tradeplatform.order.ui.view.OrderData
import com.baidu.netdisk.tradeplatform.order.ui.viewmodel.OrderViewModel
import com.baidu.netdisk.tradeplatform.personal.ui.adapter.ProductOrderListAdapter
import com.baidu.netdisk.tradeplatform.personal.ui.viewmodel.ProductOrderListViewModel
import com.baidu.netdisk.tradeplatform.player.viewmodel.AudioPlayerViewModel
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.video.VideoPlayActivity
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog
import kotlinx.android.synthetic.main.tradeplatform_activity_order_list.*

@Tag("ProductOrderListActivity")
class ProductOrderListActivity : TradePlatformActivity(), TabLayout.OnTabSelectedListener, ProductOrderListAdapter.EventListener {

    // ORDER_STATE carries the tab state to select on entry and FROM carries an optional source
    // label that is later sent with item-click stats.
    companion object {
        const val ORDER_STATE = "ORDER_STATE"
        const val FROM = "FROM"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
         * context. FROM is added only when it is non-empty, so a null or empty value leaves mFrom
         * null.
         */
        fun start(context: Context, state: Int, from: String? = null) {
            val intent = Intent(context, ProductOrderListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(ORDER_STATE, state)
                if (from.isNullOrEmpty().not()) {
                    putExtra(FROM, from)
                }
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: ProductOrderListViewModel
    private lateinit var audioPlayerViewModel: AudioPlayerViewModel
    private lateinit var adapter: ProductOrderListAdapter
    // Both dialogs are kept in fields only so onDestroy can dismiss them if they are still
    // showing.
    private var cancelDialog: TipsDialog? = null
    private var deleteDialog: TipsDialog? = null
    // Created first in onCreate; showLoadingDialog and dismissLoadingDialog check isInitialized
    // before touching it.
    private lateinit var loadingDialog: LoadingDialog
    // The latest "more pages" flag from getOrderList; observerOfflineData passes it to the list's
    // push event.
    private var more: Boolean = true
    private var mFrom: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)
        setContentView(R.layout.tradeplatform_activity_order_list)
        immerseStatusBar(window)

        viewModel = ViewModelProviders.of(this).get(ProductOrderListViewModel::class.java)
        // With no extra this defaults to 0, which is also the key of the first tab in setupUI.
        viewModel.currentState = intent.getIntExtra(ORDER_STATE, 0)
        mFrom = intent.getStringExtra(FROM)

        // Every page state the view model reports is written straight to the list view, which
        // draws the loading, empty or error look itself.
        viewModel.handlerPageState(this) { state ->
            list_data.state = state
        }

        adapter = ProductOrderListAdapter(applicationContext, this)

        // setupUI selects the starting tab before bindEvent registers this activity as tab
        // listener. That select therefore does not reach onTabSelected, and the only first load is
        // the getOnlineData(true) call at the end of onCreate.
        setupUI()
        bindEvent()

        StatsManager().count(this, StatsInfo("enter_my_order"))
        // The player view model must exist before goto_play_page.init and before
        // payAudioVideoProduct, which calls stopPlay on it.
        audioPlayerViewModel = ViewModelProviders.of(this).get(AudioPlayerViewModel::class.java)
        goto_play_page.init(this, audioPlayerViewModel)
        getOnlineData(true)
    }

    // first = true asks the view model for the first page, false for the next one. Only after the
    // request reports back is the list rebound, so the more flag is already current when
    // observerOfflineData runs.
    fun getOnlineData(first: Boolean) {
        viewModel.getOrderList(first) { more ->
            this.more = more
            observerOfflineData()
        }
    }

    // Each emission replaces the adapter's data and redraws the whole list.
    fun observerOfflineData() {
        viewModel.getLocalOrderList(this) { data ->
            list_data.setEnablePushEvent(more)
            // Measured before changeData, so it compares the old row count with the new size.
            // Example: 20 rows shown and 30 received gives true. 20 rows and 20 received, or null
            // data (count 0), gives false, and the load-more footer is not advanced.
            val needLoadMore = adapter.getChildrenItemCount() < (data?.count() ?: 0)
            adapter.changeData(data)
            adapter.notifyDataSetChanged()
            // displayMoreData runs only when the list is in its load-more state and rows were
            // actually added, so a plain refresh does not trigger it.
            if (list_data.mCurrentIsLoadMoreSate && needLoadMore) {
                list_data.displayMoreData()
            }
        }
    }

    fun refreshData() {
        getOnlineData(true)
    }

    private fun moreData() {
        getOnlineData(false)
    }

    private fun setupUI() {

        list_data.adapter = adapter

        list_data.layoutManager = LinearLayoutManager(this)

        list_data.addItemDecoration(SpaceItemDecoration(0))

        // Tabs keyed by the order state they filter on, so the initial state's tab can be selected
        val tabsMap = HashMap<Int, TabLayout.Tab>()
        // onTabSelected casts tab.tag to Int and uses it as the view model's state. Each tab added
        // here must therefore carry its state value, 0, 1001 or 1011, as an Int tag.
        order_tab.addDefaultCustomTab(R.string.tradeplatform_bought, 0) { tab, _ -> tabsMap[0] = tab }
        order_tab.addDefaultCustomTab(R.string.tradeplatform_payment_pending, 1001) { tab, _ -> tabsMap[1001] = tab }
        order_tab.addDefaultCustomTab(R.string.tradeplatform_payment_outtime, 1011) { tab, _ -> tabsMap[1011] = tab }
        // Tab indicator widths are computed from the full screen width in pixels.
        order_tab.wrapTabIndicatorToContentAndFillWidth(resources.displayMetrics.widthPixels)
        // A starting state that is not one of the three keys finds no tab. Nothing is selected
        // explicitly, while viewModel.currentState keeps that value for the first fetch.
        tabsMap[viewModel.currentState]?.select()
    }

    private fun bindEvent() {
        title_back.setOnClickListener { finish() }
        order_tab.addOnTabSelectedListener(this)
        // Scrolling to the end asks for the next page, and pull-to-refresh reloads from the first
        // page.
        list_data.setOnLoadMoreEvent {
            moreData()
        }
        list_data.setOnRefreshEvent {
            refreshData()
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    // Switching tabs changes the state filter, clears the visible rows, shows the initial-loading
    // state, scrolls to the top and then fetches page one for the new state. A tab whose tag is
    // not an Int would throw at the cast.
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            viewModel.currentState = this.tag as Int
            list_data.list.removeAllViews()
            list_data.state = StateRecycleView.State.INIT_LOADING
            list_data.list.scrollToPosition(0)
            refreshData()
        }
    }

    // The stats event records the selected tab index and the FROM label, or an empty string when
    // none was given.
    override fun onClickItem(order: ProductOrder) {
        gotoDetailPage(order)
        StatsManager().count(this, StatsInfo("click_my_order_info").setOther(order_tab.selectedTabPosition.toString(), mFrom
                ?: "").setPid(order.pid))
    }

    override fun onClickDetail(order: ProductOrder) {
        // isVideo is true only for category 1, so only this detail action can open
        // VideoPlayActivity. An item click on the same order opens DetailsActivity.
        gotoDetailPage(order, order.category == 1)
    }

    // Opens the product's detail page, through the H5 offline package when the config enables it
    private fun gotoDetailPage(order: ProductOrder, isVideo: Boolean = false) {
        val isFromTimeOutDetail = false
        // A null category becomes -1 and falls to the else branch.
        val category = order.category ?: -1
        val prodType = order.prodType
        val pid = order.pid
        val pOrigin = order.pOrigin
        val downloadCode: String? = null

        // Any prodType other than 0 is treated as an album.
        val isAlbum = (prodType != 0)
        DebugLog.kotlinD(" BCE DBG gotoDetailPage bCode:$downloadCode  pOrigin:$pOrigin")

        // Gson returns null for an empty setting string, so with no stored setting config is null
        // and the native fallback pages below are used. Malformed JSON makes Gson throw, and
        // nothing here catches it.
        val configJson = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
        val config: H5OfflineConf? = Gson().fromJson<H5OfflineConf>(configJson, object : TypeToken<H5OfflineConf>() {}.type)

        when (category) {
            2 -> startActivity(DetailsActivity.getIntent(this, category, isAlbum, pid, 13, downloadCode, pOrigin, isFromTimeOutDetail))
            1 -> startActivity(if (isVideo) VideoPlayActivity.getIntent(this, pid, downloadCode, pOrigin) else DetailsActivity.getIntent(this, category, isAlbum, pid, 13, downloadCode, pOrigin))
            // Exactly one of the let block and the elvis fallback runs, so one page is opened. A
            // visit state of 0 for entry 3 keeps the native image page. Any other value opens
            // entry 3's forward URL, with pid and porigin appended, in a web view tied to entry
            // 3's package id.
            3 -> {
                config?.let {

                    if (it.getVisitState(3) == 0) {
                        var intent = ImageDetailsActivity.getIntent(this, pid, 13, pOrigin)
                        startActivity(intent)

                    } else {
                        val url = Uri.parse(it.getForwardUrl(3))
                                .buildUpon()
                                .appendQueryParameter("pid", pid)
                                .appendQueryParameter("porigin", pOrigin)
                                .toString()

                        ProductWebLauncher.startProductDetailWebViewActivity(this, url, it.getPackageId(3))
                    }
                }
                config ?: startActivity(ImageDetailsActivity.getIntent(this, pid, 13, pOrigin))
            }
            // Same pattern as the branch above but using config entry 2, with mallReferrer also
            // appended to the URL.
            4 -> {
                config?.let {
                    if (it.getVisitState(2) == 0) {
                        var intend = DetailsActivity.getIntent(this, category, isAlbum, pid, 13, pOrigin = pOrigin, mallReferrerSource = downloadCode)
                        startActivity(intend)

                    } else {
                        val url = Uri.parse(it.getForwardUrl(2))
                                .buildUpon()
                                .appendQueryParameter("pid", pid)
                                .appendQueryParameter("porigin", pOrigin)
                                .appendQueryParameter("mallReferrer", downloadCode)
                                .toString()
                        ProductWebLauncher.startProductDetailWebViewActivity(this, url, it.getPackageId(2))
                    }
                }
                config ?: startActivity(DetailsActivity.getIntent(this, category, isAlbum, pid, 13, pOrigin = pOrigin, mallReferrerSource = downloadCode))

            }
            else -> startActivity(DetailsActivity.getIntent(this, category, isAlbum, pid, 13, pOrigin = pOrigin))
        }

    }

    // A timed-out order is not paid. The user is sent to its product page instead, with the
    // transition animation turned off.
    override fun onPay(order: ProductOrder) {
        if (order.isTimeout == true) {
            gotoDetailPage(order)
            overridePendingTransition(0, 0)
            return
        }
        // Category 3 builds image order data. Categories 1 and 2 build audio/video order data with
        // a fixed first argument of 2, and any other category passes its own value or -1. Missing
        // duration becomes 0, and missing album fields each become 1.
        when (order.category) {
            3 -> ImageOrderData(order.pname, order.thumbnail, order.imageSpecNames, order.sname, order.info?.size, order.info?.skuAttr?.format
                    ?: "unkown", order.totalRealPrice, null, order.oid, order.pid, order.skuId).apply {
                payImageProduct(this, order.pOrigin ?: "")
            }
            // Null sID and sname become empty strings here, while the else branch passes them
            // through unchanged.
            1,
            2 -> OrderData(2, order.pname, order.thumbnail, order.totalRealPrice, null, order.oid,
                    order.pid, order.skuId, order.sID ?: "", order.sname ?: "", order.prodType,
                    order.info?.skuAttr?.duration?.toLong() ?: 0L,
                    order.info?.albumInfo?.isFinished ?: 1, order.info?.albumInfo?.totalSkuCnt
                    ?: 1, order.info?.albumInfo?.latestSkuInfo?.albumSeqNum ?: 1).apply {
                payAudioVideoProduct(this, order.pOrigin ?: "")
            }

            else -> OrderData(order.category
                    ?: -1, order.pname, order.thumbnail, order.totalRealPrice, null, order.oid,
                    order.pid, order.skuId, order.sID, order.sname, order.prodType,
                    order.info?.skuAttr?.duration?.toLong() ?: 0L,
                    order.info?.albumInfo?.isFinished ?: 1, order.info?.albumInfo?.totalSkuCnt
                    ?: 1, order.info?.albumInfo?.latestSkuInfo?.albumSeqNum ?: 1).apply {
                payOtherProduct(this, order.pOrigin ?: "")
            }

        }
        overridePendingTransition(0, 0)
        StatsManager().count(this, StatsInfo("click_my_order_pay").setOther(order_tab.selectedTabPosition.toString()).setPid(order.pid))
    }

    // Shows the paying dialog, then waits for the pay info lookup, which is observed with this
    // activity's lifecycle. Every value it emits hides the dialog and calls pay.
    private fun payOtherProduct(otherProductOrderData: OrderData, pOrigin: String) {
        showLoadingDialog(R.string.tradeplatform_order_paying)
        // ViewModelProviders returns one OrderViewModel per activity, so all three payment paths
        // share the same instance.
        val detailOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        detailOrderViewModel.queryPayInfo(this, otherProductOrderData.orderId).observe(this, Observer { payInfo ->
            dismissLoadingDialog()
            detailOrderViewModel.pay(this, payInfo, otherProductOrderData, pOrigin)
        })
    }

    private fun payAudioVideoProduct(audioOrderData: OrderData, porigin: String) {
        // Playback is stopped before paying only when pType is null or 0.
        if (audioOrderData.pType == null || audioOrderData.pType == 0) {
            audioPlayerViewModel.stopPlay()
        }

        val detailOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        showLoadingDialog(R.string.tradeplatform_order_paying)
        detailOrderViewModel.queryPayInfo(this, audioOrderData.orderId).observe(this, Observer { payInfo ->
            dismissLoadingDialog()
            detailOrderViewModel.pay(this, payInfo, audioOrderData, porigin)
        })
    }

    private fun payImageProduct(imageOrderData: ImageOrderData, pOrigin: String) {
        val detailOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        showLoadingDialog(R.string.tradeplatform_order_paying)
        detailOrderViewModel.queryPayInfo(this, imageOrderData.orderId).observe(this, Observer { payInfo ->
            dismissLoadingDialog()
            detailOrderViewModel.pay(this, payInfo, imageOrderData, pOrigin)
        })
    }

    // Buying again just reopens the product page through the same routing as an item click.
    override fun onRebuy(order: ProductOrder) {
        gotoDetailPage(order)
        StatsManager().count(this, StatsInfo("click_my_order_buy_again").setOther(order_tab.selectedTabPosition.toString()).setPid(order.pid))
    }

    // Dialogs still showing are dismissed so they do not outlive the activity's window. The field
    // is cleared only in that case. goto_play_page.destroy pairs with its init in onCreate.
    override fun onDestroy() {
        super.onDestroy()
        cancelDialog?.let { if (it.isShowing) { it.dismiss(); cancelDialog = null } }
        deleteDialog?.let { if (it.isShowing) { it.dismiss(); deleteDialog = null } }
        goto_play_page.destroy()
    }

    // pid is used only for the stats event. oid goes to the view model after the user confirms,
    // and "think more" only closes the dialog.
    override fun onCancelOrder(pid: String, oid: String) {
        TipsDialog(this@ProductOrderListActivity, TipsDialog.Style.CONFIRM_AND_CANCEL).apply {
            setTitle(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_dialog_title))
            setMessage(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_cancel_order_dialog_content))
            setConfirmText(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_confirm))
            setCancelText(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_think_more))
            setOnConfirmClick {
                dismiss()
                viewModel.cancelOrder(oid)
            }
            setOnCancelClick { dismiss() }
            cancelDialog = this
            show()
        }
        StatsManager().count(this, StatsInfo("click_my_order_cancel").setOther(order_tab.selectedTabPosition.toString()).setPid(pid))
    }

    // Built like the cancel dialog, but confirming passes oid to deleteOrder.
    override fun onDeleteOrder(pid: String, oid: String) {
        TipsDialog(this, TipsDialog.Style.CONFIRM_AND_CANCEL).apply {
            setTitle(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_dialog_title))
            setMessage(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_cancel_order_dialog_content))
            setConfirmText(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_confirm))
            setCancelText(this@ProductOrderListActivity.resources.getString(R.string.tradeplatform_think_more))
            setOnConfirmClick {
                dismiss()
                viewModel.deleteOrder(oid)
            }
            setOnCancelClick { dismiss() }
            deleteDialog = this
            show()
        }
        StatsManager().count(this, StatsInfo("click_my_order_cancel").setOther(order_tab.selectedTabPosition.toString()).setPid(pid))
    }

    // Any dialog already showing is dismissed before the new message is shown, so repeated pay
    // taps reuse one dialog instead of stacking several.
    private fun showLoadingDialog(resId: Int) {
        if (this::loadingDialog.isInitialized) {
            dismissLoadingDialog()
            loadingDialog.setMessage(getString(resId)).show()
        }
    }

    fun dismissLoadingDialog() {
        if (this::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }
}
