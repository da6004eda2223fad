/*
 * Displays one store's products: a collapsible header with the store's name, description, images
 * and follow button sits above a paged list that can show loading, error and empty states.
 * onCreate reads the store id and origin from the intent, builds both title bars and the list, and
 * then asks the view model for the first page. getData passes each response state to handleState.
 * handleState picks the list's state view and swaps between the plain title layout and the
 * collapsible title bar. Rows reach the adapter through the observer set in initViewMode. The
 * header is built only from first-page responses. Tapping a row records a stats event and opens a
 * native or H5 detail page.
 */
package com.baidu.netdisk.tradeplatform.store.ui.view

import android.annotation.TargetApi
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.netdisk.component.external.api.ConfigFacade
import com.baidu.netdisk.component.external.api.SchemeRouterFacade
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.attention.view.widget.AttentionListButton
import com.baidu.netdisk.platform.trade.library.stats.CountShowViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.library.view.OnItemClickListener
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.UITools
import com.baidu.netdisk.tradeplatform.library.view.immerseTransparentStatusBar
import com.baidu.netdisk.tradeplatform.library.view.widget.CollapsibleLayout
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.business.PlayEntry
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadImageWithListener
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.handlerStateError
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.share.ui.viewmodel.ShareViewModel
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.model.StoreHeader
import com.baidu.netdisk.tradeplatform.store.model.StoreProduct
import com.baidu.netdisk.tradeplatform.store.ui.adapter.StoreProductListAdapter
import com.baidu.netdisk.tradeplatform.store.ui.viewmode.StoreProductListViewMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog
import com.bralatec.themeskin.loader.ThemeSkinLoader

@Tag("StoreProductListActivity")
class StoreProductListActivity : TradePlatformActivity() {

    /**
     * Filled from the STORE_ID extra in onCreate; used for every page request, the stats events,
     * the show-count cache key and sharing.
     */
    var mStoreId: String = ""

    /**
     * Assigned in iniTitleBar, which onCreate always calls; onDestroy calls destroy on it and
     * depends on that assignment.
     */
    private lateinit var mPlayEntry: PlayEntry

    /**
     * Action bar height in pixels, resolved from the theme at most once and only below API 23; 0
     * means not yet resolved.
     */
    private var mActionBarHeight: Int = 0

    private var mShareICon: ImageView? = null

    /**
     * Last ratio reported by the collapsible layout's listener; while it is exactly 1.0,
     * handleState leaves collapsing as it is.
     */
    private var mCurrentRatio: Float = 0.0f

    /**
     * Origin taken from the PORIGIN_KEY extra and sent with every page request.
     */
    private var mPorigin: String? = null

    private lateinit var viewModel: StoreProductListViewMode

    /**
     * Source tag handed to the follow button in the header.
     */
    private val fromToTag = "storeProductList"

    companion object {
        /**
         * Does nothing when storeId is null. Otherwise it counts an entry event (a null from
         * becomes "") and puts the id and origin extras. It adds FLAG_ACTIVITY_NEW_TASK when the
         * context is not an Activity, because Android requires that flag to start an activity from
         * such a context.
         */
        fun startActivity(context: Context, storeId: String?, from: String? = "", pOrigin: String? = "") {
            if (storeId != null) {
                countStore(context, from ?: "", "enter_store_product_source", storeId, pOrigin = pOrigin)
                val intent = Intent(context, StoreProductListActivity::class.java)
                intent.putExtra("STORE_ID", storeId)
                intent.putExtra("PORIGIN_KEY", pOrigin)
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        }

        /**
         * The optional values are packed into one text field through string templates, so a null
         * shows up as "null". For example, pOrigin = null and intro = "x" give "pOrigin: null,
         * intro: x, isFree: , pType: , sname: ". A null sId becomes "".
         */
        fun countStore(context: Context,
                       from: String,
                       key: String,
                       sId: String?,
                       intro: String? = "",
                       isFree: String = "",
                       pOrigin: String? = "",
                       pType: String = "",
                       pid: String? = "",
                       sname: String? = "") {
            // A new StatsManager is created for each event, and pid is attached separately from
            // the text field.
            StatsManager()
                    .count(context, StatsInfo(key)
                            .setOther(from, sId
                                    ?: "", "pOrigin: $pOrigin, intro: $intro, isFree: $isFree, pType: $pType, sname: $sname")
                            .setPid(pid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same keys that startActivity writes; the id must be set before getData(0) below uses it.
        mStoreId = intent.getStringExtra("STORE_ID")
        mPorigin = intent.getStringExtra("PORIGIN_KEY")
        // Every findViewById call in the init methods needs this layout to be set first.
        setContentView(R.layout.tradeplatform_activity_store_product_list)
        iniTitleBar()
        // The plain title layout is shown until a NORMAL state switches to the collapsible bar.
        displayNoDataStatusView()
        // Must run before initViewMode: its observer casts the adapter installed here.
        initListView()
        initViewMode()
        // The list shows its loading state before the first request (offset 0) is sent.
        handleState(StateRecycleView.State.INIT_LOADING)
        getData(0)
        StatsManager().count(this, StatsInfo("enter_store_product_list")
                .setOther(mStoreId))
    }

    private fun initListView() {
        findViewById<StateRecycleView>(R.id.list_data).apply {
            // Load-more stays off until a response turns it back on through hasMore.
            setEnablePushEvent(false)
            list.layoutManager = LinearLayoutManager(this@StoreProductListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = StoreProductListAdapter(object : OnItemClickListener<StoreProduct> {
                override fun onItemClick(item: StoreProduct) {
                    // The event is recorded before navigation and carries the row's sid and pid.
                    StatsManager().count(this@StoreProductListActivity, StatsInfo("click_store_products_item")
                            .setOther(item.sid, item.pid)
                            .setPid(item.pid))
                    val activity = this@StoreProductListActivity
                    val type = item.type
                    val pType = item.pType ?: 0
                    val pid = item.pid
                    val pOrigin = item.pOrigin
                    // Always null here, so each referrer argument below receives null.
                    val bCode: String? = null
                    // Any non-zero pType counts as presale; a null pType is treated as 0, which
                    // means not presale.
                    val isPreSell = pType != 0
                    DebugLog.d(" BCE DBG gotoDetailPage bCode:$bCode  pOrigin:$pOrigin")
                    // The H5 config is parsed again from the global config string on each tap;
                    // when the result is null, the native pages are used.
                    val h5OfflineConf: H5OfflineConf? = Gson().fromJson<H5OfflineConf>(
                            ConfigFacade.globalConfigGetString("key_h5_pkg_setting", "", false),
                            object : TypeToken<H5OfflineConf>() {}.type)
                    // Types 1 and 2 open DetailsActivity, and type 2 also passes false. Type 3
                    // opens H5 or ImageDetailsActivity, using config slot 3. Type 4 opens H5 or
                    // DetailsActivity, using config slot 2. Any other type opens DetailsActivity
                    // without a referrer.
                    when (type) {
                        1 -> activity.startActivity(DetailsActivity.getIntent(
                                activity, type, isPreSell, pid, 23, bCode, pOrigin))
                        2 -> activity.startActivity(DetailsActivity.getIntent(
                                activity, type, isPreSell, pid, 23, bCode, pOrigin, false))
                        3 -> {
                            if (h5OfflineConf != null) {
                                // 配置开启时走 H5 详情页
                                if (h5OfflineConf.getVisitState(3) != 0) {
                                    // Adds pid and porigin to the configured forward URL. For
                                    // example, a URL with no query ends up with
                                    // "?pid=<pid>&porigin=<origin>" appended.
                                    val url = Uri.parse(h5OfflineConf.getForwardUrl(3)).buildUpon()
                                            .appendQueryParameter("pid", pid)
                                            .appendQueryParameter("porigin", pOrigin)
                                            .toString()
                                    SchemeRouterFacade.startProductDetailWebViewActivity(activity, url,
                                            h5OfflineConf.getPackageId(3))
                                } else {
                                    activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 23, pOrigin))
                                }
                            } else {
                                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 23, pOrigin))
                            }
                        }
                        4 -> {
                            if (h5OfflineConf != null) {
                                // Type 4 checks config slot 2, not slot 4, and its URL also
                                // carries mallReferrer.
                                if (h5OfflineConf.getVisitState(2) != 0) {
                                    val url = Uri.parse(h5OfflineConf.getForwardUrl(2)).buildUpon()
                                            .appendQueryParameter("pid", pid)
                                            .appendQueryParameter("porigin", pOrigin)
                                            .appendQueryParameter("mallReferrer", bCode)
                                            .toString()
                                    SchemeRouterFacade.startProductDetailWebViewActivity(activity, url,
                                            h5OfflineConf.getPackageId(2))
                                } else {
                                    activity.startActivity(DetailsActivity.getIntent(
                                            activity, type, isPreSell, pid, 23, pOrigin = pOrigin, mallReferrerSource = bCode))
                                }
                            } else {
                                activity.startActivity(DetailsActivity.getIntent(
                                        activity, type, isPreSell, pid, 23, pOrigin = pOrigin, mallReferrerSource = bCode))
                            }
                        }
                        else -> activity.startActivity(DetailsActivity.getIntent(
                                activity, type, isPreSell, pid, 23, pOrigin = pOrigin))
                    }
                }
            }
            )
            // A pull-to-refresh starts again at offset 0, and that request also rebuilds the
            // header.
            onRefreshEvent = {
                getData(0)
            }
            // The next offset is the number of items already in the adapter. With 20 rows loaded,
            // the request starts at 20.
            onLoadMoreEvent = {
                getData((adapter as StoreProductListAdapter).getChildrenItemCount())
            }
            // This local view model hides the field of the same name and tracks row visibility
            // under a cache key that includes the store id.
            val viewModel = ViewModelProviders.of(this@StoreProductListActivity).get(CountShowViewModel::class.java)
            viewModel.startCountCacheView(list)
            viewModel.startAddCountShowChildToCache(list, "StoreProductListActivity_$mStoreId", null)
        }
    }

    private fun initViewMode() {
        viewModel = ViewModelProviders.of(this).get(StoreProductListViewMode::class.java)
        // Each emission replaces the adapter's list. If the result has no items, the screen
        // switches to EMPTY. Non-empty results leave the state to the getData callback.
        viewModel.initProductData(this, Observer {
            val listData = findViewById<StateRecycleView>(R.id.list_data)
            val adapter = listData.adapter as StoreProductListAdapter
            adapter.setProductList(it)
            if (adapter.getChildrenItemCount() == 0) {
                handleState(StateRecycleView.State.EMPTY)
            }
        })
    }

    /**
     * start is an item offset: 0 means the first page, and load-more passes the current item
     * count.
     */
    private fun getData(start: Int) {
        viewModel.getStoreProducts(this, mStoreId, start, mPorigin) { state, r ->
            if (r != null) {
                // Only a non-null response can turn load-more on or off.
                findViewById<StateRecycleView>(R.id.list_data).setEnablePushEvent(r.hasMore)
                // Only first-page responses rebuild the header, so later pages keep the header as
                // it is.
                if (start == 0) {
                    val headDate = r.header
                    if (headDate != null) {
                        initHeaderView(headDate)
                    }
                }
            }

            // NET_ERROR maps to the list's NET_ERROR, and SERVER_ERROR maps to ERROR. Every other
            // state, including success, becomes NORMAL.
            when (state) {
                State.NET_ERROR -> handleState(StateRecycleView.State.NET_ERROR)
                State.SERVER_ERROR -> handleState(StateRecycleView.State.ERROR)
                else -> handleState(StateRecycleView.State.NORMAL)
            }


        }
    }

    private fun handleState(state: StateRecycleView.State) {
        "handle state $state".d()
        // Collapsing is enabled only in the NORMAL state.
        if (mCurrentRatio != 1.0f) {
            findViewById<CollapsibleLayout>(R.id.collapsible_store_product).enableCollapsible(
                    state == StateRecycleView.State.NORMAL)
        }
        findViewById<StateRecycleView>(R.id.list_data).apply {
            val adapter = this.adapter as StoreProductListAdapter
            // When handlerStateError returns true for this state and the current item count, the
            // list is forced to NORMAL. The method returns early, so no error view or title switch
            // follows.
            if (handlerStateError(this@StoreProductListActivity,
                            state, adapter.getChildrenItemCount())) {
                setState(StateRecycleView.State.NORMAL)
                return
            }
        }
        findViewById<StateRecycleView>(R.id.list_data).apply {
            setState(state)
            when (state) {
                // Network failure: shows the failure image and text, plus a reload button that
                // resets to INIT_LOADING and fetches from offset 0.
                StateRecycleView.State.NET_ERROR -> {
                    this.empty.apply {
                        setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                        setText(R.string.tradeplatform_main_loading_error)
                        setButtonText(R.string.tradeplatform_reload)
                        setButtonClick(View.OnClickListener {
                            handleState(StateRecycleView.State.INIT_LOADING)
                            getData(0)
                        })
                    }
                    // Error pages use the plain title layout instead of the collapsible bar.
                    displayNoDataStatusView()
                }
                // Server error: the same reload behaviour as a network failure, with a different
                // image and text.
                StateRecycleView.State.ERROR -> {
                    this.empty.apply {
                        setImageRes(R.drawable.tradeplatform_icon_server_error)
                        setText(R.string.tradeplatform_server_error_info)
                        setButtonText(R.string.tradeplatform_reload)
                        setButtonClick(View.OnClickListener {
                            handleState(StateRecycleView.State.INIT_LOADING)
                            getData(0)
                        })
                    }
                    displayNoDataStatusView()
                }

                // Empty list: no button is shown, and the current title mode is kept.
                StateRecycleView.State.EMPTY -> {
                    this.empty.apply {
                        setImageRes(R.drawable.tradeplatform_icon_purchased_empty_all)
                        setText(R.string.tradeplatform_store_products_empty)
                        showButton(false)
                    }
                }

                // Only this state switches to the collapsible title bar.
                StateRecycleView.State.NORMAL -> {
                    disPlayNormalStatusView()
                }
                else -> {
                }
            }
        }

    }

    /**
     * This method and disPlayNormalStatusView are mirror images: each shows one title bar, hides
     * the other, and passes the opposite flag to immerseTransparentStatusBar.
     */
    private fun displayNoDataStatusView() {
        findViewById<CollapsibleLayout>(R.id.collapsible_store_product).hideTitleBar()
        findViewById<LinearLayout>(R.id.ll_title_layout).show()
        window.immerseTransparentStatusBar(true)
    }

    private fun disPlayNormalStatusView() {
        findViewById<CollapsibleLayout>(R.id.collapsible_store_product).showTitleBar()
        findViewById<LinearLayout>(R.id.ll_title_layout).gone()
        window.immerseTransparentStatusBar(false)
    }

    /**
     * Sets up two title bars: the plain ll_title_layout, used while loading or on errors, and the
     * collapsed title view inside the collapsible layout. Both back buttons finish the activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun iniTitleBar() {
        findViewById<LinearLayout>(R.id.ll_title_layout).run {
            (findViewById<ImageView>(R.id.title_bar_back_img)).run {
                setImageDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.tradeplatform_title_button_back_selector))
                setOnClickListener {
                    finish()
                }
            }
            // The status bar placeholder is shown through the callback passed to
            // immerseTransparentStatusBar.
            window.immerseTransparentStatusBar {
                this@StoreProductListActivity.findViewById<View>(R.id.status_bar_seat).show()
            }

            (findViewById<TextView>(R.id.title_bar_tv)).run {
                setText(R.string.tradeplatform_store_detail)
            }
        }
        findViewById<CollapsibleLayout>(R.id.collapsible_store_product).run {
            collapsedTitleView.run {
                // Below API 23, the status bar spacer is hidden. The collapsed title grows to the
                // theme's actionBarSize only when that size is larger than the title bar
                // dimension. For example, 56dp at density 3 gives 168px, which replaces a 144px
                // height.
                if (Build.VERSION.SDK_INT < 23) {
                    findViewById<View>(R.id.space_status_bar).gone()
                    if (mActionBarHeight == 0) {
                        val tv = TypedValue()
                        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                            mActionBarHeight =
                                    android.util.TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics )
                        }
                    }
                    "ActionBarHeight : $mActionBarHeight".d()
                    if (mActionBarHeight > resources.getDimension(R.dimen.tradeplatform_title_bar_height)) {
                        collapsedTitleView.layoutParams.height = mActionBarHeight
                    }
                }

                val titleBarRoot = findViewById<View>(R.id.title_bar_root)
                setBackgroundResource(R.color.tradeplatform_transparent)
                titleBarRoot.setBackgroundResource(R.color.tradeplatform_transparent)
                (findViewById<ImageView>(R.id.title_bar_back_img)).run {

                    setImageResource(R.drawable.tradeplatform_title_button_back_dark_selector)
                    setOnClickListener {
                        finish()
                    }

                }

                (findViewById<TextView>(R.id.title_bar_tv)).run {
                    setTextColor(resources.getColor(R.color.tradeplatform_white))
                    // The title starts invisible, and the collapse listener sets its alpha to the
                    // ratio, so a ratio of 0.5 shows it at half opacity.
                    this.alpha = 0f
                }

                // The only assignment of the lateinit field that onDestroy releases.
                mPlayEntry = findViewById<PlayEntry>(R.id.title_bar_play_entry).apply {
                    setImageResource(R.drawable.tradeplatform_palying_white)
                    show()
                    init(this@StoreProductListActivity)
                }
                mShareICon = findViewById<ImageView>(R.id.title_bar_second_right_img)
                mShareICon?.apply {
                    setImageResource(R.drawable.tradeplatform_title_button_white_share_selector)
                    show(true)
                    setOnClickListener {
                        // Always shares the current store with type 0.
                        shareStore(mStoreId, 0)
                    }
                }
                // Saves the ratio for handleState and fades the collapsed title to match it.
                setOnCollapsibleListener { ratio ->
                    mCurrentRatio = ratio
                    findViewById<TextView>(R.id.title_bar_tv).alpha = ratio
                }
            }
        }
    }

    /**
     * Puts the store name into both the collapsed and expanded titles, and fills in the
     * description, the background image and the icon. The icon uses 10dp rounded corners and falls
     * back to the store logo drawable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initHeaderView(headData: StoreHeader) {
        findViewById<CollapsibleLayout>(R.id.collapsible_store_product)
                .collapsedTitleView.findViewById<TextView>(R.id.title_bar_tv).setText(headData.sName)
        findViewById<CollapsibleLayout>(R.id.collapsible_store_product).expandedTitleView.apply {
            findViewById<TextView>(R.id.tv_title).setText(headData.sName)
            findViewById<TextView>(R.id.tv_desc).setText(headData.desc)
            // Both load callbacks are empty, so the result of loading the background is not acted
            // on.
            findViewById<ImageView>(R.id.img_expanded_background_mask).loadImageWithListener(
                    headData.storeBg,
                    R.color.tradeplatform_default_icon_background,
                    { },
                    { })
            (findViewById<ImageView>(R.id.img_store_icon)).loadRoundedCorner(
                    headData.thumb,
                    R.drawable.tradeplatform_store_logo_icon,
                    UITools.dip2px(context, 10f),
                    false)
        }

        val collapsibleLayout = findViewById<CollapsibleLayout>(R.id.collapsible_store_product)
        collapsibleLayout.expandedTitleView.findViewById<AttentionListButton>(R.id.btn_attention).apply {
            // The follow button gets the store name, aid, current follow state and this screen's
            // source tag.
            setAid(headData.sName, headData.aid, headData.attention, fromToTag, null)
        }
    }

    private fun shareStore(storeId: String, type: Int) {
        // ShareViewModel is scoped to this activity, which is passed both as context and as
        // lifecycle owner, with an empty extra string.
        ViewModelProviders.of(this).get(ShareViewModel::class.java).share(this, this, storeId, type, "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and releases the play entry created in iniTitleBar.
        mPlayEntry.destroy()
    }

}
