/*
 * Base for detail fragments whose subclasses supply the list, style and trial hooks. onCreate
 * reads the page inputs from the arguments. onViewCreated binds the shared views and wires the
 * sort toggle. onActivityCreated then starts requestDetails. A successful answer is kept in
 * details, shown in the header, passed to onRequestDetailsSuccess, and followed by requestSkus.
 * The sort toggle, the trade button and buy all work from details, so they do nothing or stay
 * hidden until it is set. Purchase results come back through DetailsActivity forwarding
 * onActivityResult to this fragment.
 */
package com.baidu.netdisk.tradeplatform.product.view

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.component.external.api.NovelShelfFacade
import com.baidu.netdisk.platform.trade.business.distribution.model.response.ShareCommissionRule
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.library.business.getProductCommissionInfo
import com.baidu.netdisk.tradeplatform.library.business.isAlbum
import com.baidu.netdisk.tradeplatform.library.business.isOwner
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformFragment
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.library.view.widget.CollapsibleLayout
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.view.adapter.ChildrenOtherProductAdapter
import com.baidu.netdisk.tradeplatform.product.view.universal.UniversalDetailsFragment
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenOtherProductItem
import com.baidu.netdisk.tradeplatform.product.viewmodel.ProductViewModel

/**
 * 商品详情内容的基类，由 [DetailsActivity] 放入（参数为详情页的 extras）。视图建好后取商品详情：取得时显示标题、
 * 店铺与价格并取规格列表（[requestSkus]），失败时按状态与错误码显示失败样式。底部为书架、阅读与购买按钮；
 * 购买走 [ProductViewModel]：免费商品直接领取，付费商品须在收银台付款完成才算购得。
 */
abstract class DetailsFragment : TradePlatformFragment() {

    companion object {
        /**
         * Passed to buyPid with this fragment, so the cashier result returns here via the
         * activity's forwarding.
         */
        private const val REQUEST_CODE_BUY = 28
    }

    /**
     * Set in onCreate; a missing argument leaves it as an empty string rather than unset.
     */
    lateinit var pid: String
        private set

    /** 规格列表的排序：0 升序，1 降序 */
    var type = 0

    private var from = 0
    private var bCode: String? = null
    private var pOrigin: String? = null
    private var mallReferrer: String? = null

    /**
     * Null until a details request succeeds; a failed later request leaves the previous value in
     * place.
     */
    var details: BaseProductDetailsFields? = null

    var contentList: StateRecycleView? = null
    var contentListAdapter: RecyclerView.Adapter<*>? = null
    var contentListSort: TextView? = null

    /** 内容的分栏；没有分栏的页面为 null */
    var contentTab: TabLayout? = null

    var shelfOperationButton: TextView? = null
    var openBookButton: TextView? = null
    private var tradeButton: TextView? = null

    /** 商品的分佣信息（分享时带上推广码） */
    var commissionInfo: Lazy<LiveData<ShareCommissionRule>>? = null

    /** 商品的图片地址，图集按序号预览 */
    val urls: List<String>
        get() = details?.thumbs?.mapNotNull { it.url }.orEmpty()

    /** 从书城进入：底部为书架与阅读按钮 */
    val isFromBookStore: Boolean
        get() = mallReferrer == UniversalDetailsFragment.MALLREFERRER_BOOKMALL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments Bundle.EMPTY is used, so strings read as null and ints as 0.
        val args = arguments ?: Bundle.EMPTY
        pid = args.getString(DetailsActivity.KEY_PID).orEmpty()
        from = args.getInt(DetailsActivity.KEY_FROM)
        bCode = args.getString(DetailsActivity.KEY_BCODE)
        pOrigin = args.getString(DetailsActivity.KEY_ORIGIN)
        mallReferrer = args.getString(DetailsActivity.KEY_MALL_REFERRER)
        // lazyOf wraps an already computed value, so the commission LiveData is fetched here at
        // once. commissionInfo stays null when no context is attached.
        context?.let { ctx -> commissionInfo = lazyOf(ctx.getProductCommissionInfo(pid)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentList = view.findViewById(R.id.content_list)
        contentListSort = view.findViewById(R.id.content_list_sort)
        shelfOperationButton = view.findViewById(R.id.shelf_operation_button)
        openBookButton = view.findViewById(R.id.open_book_button)
        tradeButton = view.findViewById(R.id.trade_button)
        // The sort control starts disabled; nothing in this class enables it again.
        contentListSort?.isEnabled = false
        contentListSort?.setOnClickListener {
            // Flips between the two orders: 1 - 0 = 1 and 1 - 1 = 0.
            type = 1 - type
            contentListSort?.setText(if (type == 0) R.string.tradeplatform_sort_asc else R.string.tradeplatform_sort_desc)
            val data = details
            val ctx = context
            // The list is re-requested only when details are loaded and the fragment is attached;
            // otherwise only the label changes.
            if (data != null && ctx != null) {
                requestSkus(ctx, data)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestDetails()
    }

    override fun onResume() {
        super.onResume()
        refreshStatusBar()
    }

    /** 按页面样式重设状态栏 */
    open fun refreshStatusBar() {
    }

    /** 取商品详情：成功后显示并取规格列表 */
    fun requestDetails() {
        // Without an activity no request is made and no loading style is shown.
        val activity = activity ?: return
        changeLoadingStyle()
        // The view model is scoped to the activity, so the page's other fragments share it.
        ViewModelProviders.of(activity).get(ProductViewModel::class.java).getDetails(this, pid, pOrigin) { state, data ->
            val result = data.getSerializable("com.baidu.netdisk.RESULT") as? BaseProductDetailsFields
            val ctx = context
            // A response arriving after the fragment lost its context also goes down the failure
            // branch.
            if (state == State.SUCCESS && result != null && ctx != null) {
                details = result
                changeNormalStyle()
                showDetails(result)
                onRequestDetailsSuccess(ctx, result)
                requestSkus(ctx, result)
            } else {
                // SUCCESS without a usable result is reported as SERVER_ERROR; a missing error
                // code is passed as 0.
                changeFailedStyle(if (state == State.SUCCESS) State.SERVER_ERROR else state,
                        data.getInt("com.baidu.netdisk.ERROR", 0))
            }
        }
    }

    private fun showDetails(data: BaseProductDetailsFields) {
        // Nothing is shown when there is no view; missing text views are skipped one by one.
        val root = view ?: return
        root.findViewById<TextView>(R.id.product_title)?.text = data.title
        root.findViewById<TextView>(R.id.product_store)?.text = data.sName
        root.findViewById<TextView>(R.id.product_price)?.text = if (data.isFreeOfCharge) {
            getString(R.string.tradeplatform_image_details_free)
        } else {
            // A null price is formatted as 0, which happens when price is null and is_free is not
            // 1.
            getString(R.string.tradeplatform_image_details_price, (data.price ?: 0).getPrice())
        }
    }

    open fun onRequestDetailsSuccess(context: Context, data: BaseProductDetailsFields) {
    }

    /** 取商品 [data] 的规格列表 */
    abstract fun requestSkus(context: Context, data: BaseProductDetailsFields)

    abstract fun onRequestSkusSuccess(context: Context, data: BaseProductDetailsFields)

    abstract fun changeLoadingStyle()

    abstract fun changeNormalStyle()

    /** 详情取不到：[state] 为失败的种类，[errno] 为服务端的错误码 */
    abstract fun changeFailedStyle(state: State, errno: Int)

    open fun changeListLoadingStyle() {
    }

    open fun changeListNormalStyle() {
    }

    abstract fun changeListEmptyStyle()

    abstract fun changeListFailedStyle(state: StateRecycleView.State)

    /** 试用（试听、试读）商品 [data]，由有试用的详情页实现 */
    abstract fun trial(data: BaseProductDetailsFields)

    /**
     * Looked up from the current view on each access; null when there is no view or the layout
     * lacks the id.
     */
    private val collapsibleLayout: CollapsibleLayout?
        get() = view?.findViewById(R.id.collapsible_layout_album)

    fun setEnableListCollapsible(enable: Boolean) {
        collapsibleLayout?.enableCollapsible(enable)
    }

    /** 列表一屏放得下时，头部不再随列表折叠 */
    fun freeCollapsibleLayout() {
        // Posted so the check runs after the list has laid out; it only turns collapsing off and
        // never back on.
        contentList?.post {
            val list = contentList?.list ?: return@post
            // The list can scroll neither down (1) nor up (-1), so its content fits on one screen.
            if (!list.canScrollVertically(1) && !list.canScrollVertically(-1)) {
                setEnableListCollapsible(false)
            }
        }
    }

    /** 书城进入时的底部按钮：书架按钮随小说是否在书架上，阅读按钮打开小说 */
    fun refreshNovelButton() {
        var onShelf = false
        try {
            // use closes the cursor; a row means on the shelf. A null cursor or any exception
            // leaves onShelf false.
            NovelShelfFacade.queryNovelByPid(pid)?.use { onShelf = it.moveToFirst() }
        } catch (e: Exception) {
            onShelf = false
        }
        shelfOperationButton?.visibility = View.VISIBLE
        shelfOperationButton?.setText(if (onShelf) R.string.remove_from_shelf else R.string.add_to_shelf)
        openBookButton?.visibility = View.VISIBLE
        // From the book store, the trade button judges ownership by details only.
        refreshTradeButton(true, true)
    }

    /**
     * 购买按钮：[show] 为 false 时隐藏；已购时隐藏。[byDetails] 为只按详情判断是否已购，否则列表里的规格全部已购也算已购
     */
    fun refreshTradeButton(byDetails: Boolean, show: Boolean) {
        val data = details
        // Without the button view nothing changes.
        val button = tradeButton ?: return
        val adapter = contentListAdapter as? ChildrenOtherProductAdapter
        // Owned when isOwner says so, or, only when byDetails is false, when the list adapter
        // reports every item bought. Any other adapter type casts to null, so only isOwner counts.
        val owned = data != null && (isOwner(data) || (!byDetails && adapter?.allBought == true))
        if (!show || data == null || owned) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.text = if (data.isFreeOfCharge) getString(R.string.tradeplatform_other_product_obtain_free)
        else getString(R.string.tradeplatform_other_product_buy, (data.price ?: 0).getPrice())
        // The click handler captures data as it is now; a later details change needs another
        // refresh to reach it.
        button.setOnClickListener { activity?.let { buy(it, data, null) } }
    }

    /**
     * 购买商品 [data]（[item] 为用户点的规格）：免费商品直接领取，付费商品下单后进收银台，付款完成才算购得
     */
    fun buy(activity: FragmentActivity, data: BaseProductDetailsFields, item: ChildrenOtherProductItem?) {
        val viewModel = ViewModelProviders.of(activity).get(ProductViewModel::class.java)
        if (data.isFreeOfCharge) {
            // Uses the tapped item's sku, else the first item in the list, else null.
            val skuId = item?.skuId ?: data.list?.firstOrNull()?.skuId
            val receive = { state: ProductViewModel.OrderState, _: Bundle ->
                when (state) {
                    ProductViewModel.OrderState.SUCCESS -> onBuySuccess(activity, data, true, item)
                    // Already owned: details are reloaded so the page shows the owned state.
                    ProductViewModel.OrderState.ALREADY_BUY -> requestDetails()
                    else -> activity.toast(R.string.tradeplatform_server_error_info)
                }
            }
            // Albums, and single products with no sku to name, are claimed as a whole through
            // buyFreeAlbum.
            if (isAlbum(data.pType) || skuId == null) {
                viewModel.buyFreeAlbum(activity, data.oid, pid, bCode, pOrigin, receive)
            } else {
                viewModel.buyFreeSingleProduct(activity, data.oid, pid, skuId, bCode, pOrigin, receive)
            }
        } else {
            // A paid order goes through the cashier, started for result with REQUEST_CODE_BUY.
            viewModel.buyPid(activity, this, pid, from, REQUEST_CODE_BUY, bCode, pOrigin) { state, _ ->
                when (state) {
                    ProductViewModel.OrderState.SUCCESS -> onBuySuccess(activity, data, false, item)
                    ProductViewModel.OrderState.ALREADY_BUY -> requestDetails()
                    // CANCEL means the payment was not finished, so nothing counts as bought.
                    ProductViewModel.OrderState.CANCEL -> activity.toast(R.string.tradeplatform_order_pay_unfinished)
                    else -> activity.toast(R.string.tradeplatform_server_error_info)
                }
            }
        }
    }

    /** 购得商品 [data]：[free] 为免费领取，[item] 为购买时点的规格 */
    open fun onBuySuccess(activity: FragmentActivity, data: BaseProductDetailsFields, free: Boolean,
                          item: ChildrenOtherProductItem?) {
    }
}
