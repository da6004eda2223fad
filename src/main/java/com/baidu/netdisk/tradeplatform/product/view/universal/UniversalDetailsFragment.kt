/*
 * Shows a product album's detail screen: a collapsible header with title, background thumbnail,
 * favorite star and share button, a list of the album's child items, and shelf and open-book
 * buttons for novels. onRequestDetailsSuccess, requestSkus, onRequestSkusSuccess and the
 * change*Style methods are overrides, so DetailsFragment decides when they run. The child list is
 * loaded through the activity-scoped UniversalProductViewModel, and albumChildObserver feeds each
 * result to the adapter, sets the list state and re-wires item clicks, refresh and load-more.
 * Ownership is worked out in several methods from pType and boughtSkuIds, and mCurrentIsLoadMore,
 * set before each list request, tells the observer how to treat the data that arrives.
 */
package com.baidu.netdisk.tradeplatform.product.view.universal

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.netdisk.component.external.api.NovelShelfFacade as NovelProvider
import com.baidu.netdisk.component.external.api.OpenBookFacade as PmallNovelLauncher
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.platform.trade.business.favorite.view.widget.FavoriteStar
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.ErrHandler
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.view.immerseTransparentStatusBar
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.library.view.dialog.CustomDialog
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity
import com.baidu.netdisk.tradeplatform.library.view.widget.CollapsibleLayout
import com.baidu.netdisk.tradeplatform.library.view.widget.EmptyView
import com.baidu.netdisk.tradeplatform.library.view.widget.LoadingView
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.load
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity
import com.baidu.netdisk.tradeplatform.product.model.BaseProductAlbumSkuFields
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.model.Thumb
import com.baidu.netdisk.tradeplatform.product.view.DetailsFragment
import com.baidu.netdisk.tradeplatform.product.view.displayGetProductDialog
import com.baidu.netdisk.tradeplatform.product.view.adapter.ChildrenOtherProductAdapter
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenOtherProductItem
import com.baidu.netdisk.tradeplatform.product.viewmodel.UniversalProductViewModel
import com.baidu.netdisk.tradeplatform.share.ui.viewmodel.ShareViewModel
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.subhall.ui.view.SubHallActivity
import com.bralatec.library.objectpersistence.utils.DebugLog

@Tag("UniversalDetailsFragment")
class UniversalDetailsFragment : DetailsFragment() {

    companion object {

        const val MALLREFERRER_BOOKMALL = "bookmall"

        const val MALLREFERRER_CONTENTMALL = "contentmall"
    }

    /**
     * True while the latest child-list request is a load-more. refreshChildOtherProduct clears it
     * and loadMoreChildOtherProduct sets it. albumChildObserver reads it to tell the adapter to
     * append and to decide whether to call displayMoreData.
     */
    private var mCurrentIsLoadMore = false

    /**
     * Ratio read by setListContentSate. While it is exactly 1f, list state changes leave the
     * collapsible layout's enabled flag as it is.
     */
    internal var mCurrentRatio = 0f

    private var titleCollapse = false

    /**
     * Star taken from the collapsed title bar in initTitleBar. It stays null before that, or if
     * that layout has no favorite_star view.
     */
    private var mFavoriteStar: FavoriteStar? = null

    /**
     * Created in initListener and put on shelfOperationButton. Being internal, these listeners are
     * visible to other classes in the module.
     */
    internal var onAddNovelListener: View.OnClickListener? = null

    internal var onRemoveNovelListener: View.OnClickListener? = null

    /**
     * Calls openPmallNovel and is attached to openBookButton in initListener.
     */
    private var onOpenPmallNovelListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is inflated with attachToRoot false, as onCreateView requires; the fragment
        // manager adds the returned view to container itself.
        return inflater.inflate(R.layout.tradeplatform_fragment_other_product_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lambda given to immerseTransparentStatusBar moves the collapsed title down by the
        // status bar height. It also shows two status bar placeholder views, and the collapsed one
        // starts at alpha 0.
        activity?.window?.immerseTransparentStatusBar {
            this@UniversalDetailsFragment.view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.collapsedTitleView?.apply {
                this.setPadding(this.paddingLeft, this.paddingTop +
                        resources.getDimensionPixelSize(R.dimen.tradeplatform_status_bar_height),
                        this.paddingRight, this.paddingBottom)
            }
            this@UniversalDetailsFragment.view!!.findViewById<View>(R.id.status_bar_seat).visibility = View.VISIBLE
            this@UniversalDetailsFragment.view!!.findViewById<View>(R.id.status_bar_seat_collapsed).apply {
                this.visibility = View.VISIBLE
                this.alpha = 0f
            }
        }
        // initViews touches the novel button only when isFromBookStore is set. The other three
        // calls set up both title bars, the child list adapter, and the shelf and open-book
        // buttons.
        initViews()
        initTitleBar()
        initList()
        initListener()
    }

    /**
     * Passes false, the same immersion flag that changeNormalStyle uses.
     */
    override fun refreshStatusBar() {
        activity?.window?.immerseTransparentStatusBar(false)
    }

    private fun initViews() {
        if (isFromBookStore) {
            refreshNovelButton()
        }
    }

    /**
     * Sets up two title bars. The first sits inside the collapsible layout: transparent
     * background, dark icons, a white title at alpha 0, a hidden share button and a favorite star
     * bound to pid. The second is the plain ll_title_layout, which the loading and failed styles
     * show in place of the first.
     */
    private fun initTitleBar() {
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.apply {
            collapsedTitleView?.apply {
                view!!.findViewById<ConstraintLayout>(R.id.title_bar_root)
                        .setBackgroundResource(R.color.tradeplatform_transparent)
                this.findViewById<ImageView>(R.id.title_bar_back_img)?.setImageResource(R.drawable.tradeplatform_title_button_back_dark_selector)
                this.findViewById<ImageView>(R.id.title_bar_back_img)?.setOnClickListener { activity?.finish() }
                // Alpha 0 hides the text while it keeps its place in the layout.
                this.findViewById<TextView>(R.id.title_bar_tv)?.alpha = 0f
                this.findViewById<TextView>(R.id.title_bar_tv)?.setTextColor(this.resources.getColor(R.color.tradeplatform_white))
                this.findViewById<TextView>(R.id.title_bar_tv)?.setText(R.string.tradeplatform_album_detail)
                this.findViewById<ImageView>(R.id.title_bar_second_right_img)?.setImageResource(R.drawable.tradeplatform_title_button_share_dark_selector)
                // Hidden for now. refreshTitleBar shows it and gives it a click handler once
                // details have arrived.
                this.findViewById<ImageView>(R.id.title_bar_second_right_img)?.gone()

                mFavoriteStar = this.findViewById(R.id.favorite_star)
                mFavoriteStar?.show()
                mFavoriteStar?.setIsWhite()
                activity?.let {
                    // setPid needs an Activity, so the star is bound only while the fragment is
                    // attached. The "detail" string is passed as given.
                    mFavoriteStar?.setPid(it, pid, "detail")
                }
            }
            // Collapse callbacks go to TitleBarCollapsibleListener, which receives both this
            // layout and this fragment.
            this.setOnCollapsibleListener(TitleBarCollapsibleListener(this,this@UniversalDetailsFragment))
        }
        // The plain title bar gets the same back action and title text, but uses the light back
        // icon.
        view!!.findViewById<LinearLayout>(R.id.ll_title_layout).apply {
            this.findViewById<ImageView>(R.id.title_bar_back_img)?.setImageResource(R.drawable.tradeplatform_title_button_back_selector)
            this.findViewById<ImageView>(R.id.title_bar_back_img)?.setOnClickListener { activity?.finish() }

            this.findViewById<TextView>(R.id.title_bar_tv)?.setText(R.string.tradeplatform_album_detail)
        }
    }

    private fun initList() {
        val listAdapter = ChildrenOtherProductAdapter()
        // Stored in the inherited contentListAdapter. mAdapter reads it back with a safe cast, so
        // the open-file listener set below attaches to this same adapter.
        contentListAdapter = listAdapter

        contentList?.setLayoutManager(LinearLayoutManager(context))
        contentList?.adapter = listAdapter
        // InitListItemAction receives this fragment and handles open-file clicks coming from list
        // rows.
        mAdapter?.setOnOpenFileClickListener(InitListItemAction(this))
    }

    private fun initListener() {
        // 初始化小说id
        var novelId = ""
        // The cursor is closed in finally whether the query, the move or the read succeeds or
        // throws.
        var cursor : Cursor? = null
        try {
            cursor = NovelProvider.queryNovelByPid(pid)
            // novelId stays empty unless a row exists and the column is present. Any
            // exception also leaves it empty, so the shelf button falls back to the add listener.
            if (cursor?.moveToFirst() == true && cursor.getColumnIndex("novel_id") >= 0){
                novelId = cursor.getString(cursor.getColumnIndex("novel_id"))
            }
        } catch (exception: Exception) {
            e("parse novel id exception")
        } finally {
            cursor?.close()
        }
        onAddNovelListener = AddToShelfClickListener(this)
        onRemoveNovelListener = RemoveFromShelfClickListener(this)
        // 打开小说阅读
        onOpenPmallNovelListener = View.OnClickListener {
            openPmallNovel()
        }

        // A non-empty novelId means the provider returned a row with a novel_id for this pid, so
        // the shelf button starts as remove. Otherwise it starts as add.
        if (!TextUtils.isEmpty(novelId)) {
            shelfOperationButton?.setOnClickListener(onRemoveNovelListener)
        } else {
            shelfOperationButton?.setOnClickListener(onAddNovelListener)
        }

        openBookButton?.setOnClickListener(onOpenPmallNovelListener)
    }

    /**
     * 打开小说
     */
    internal fun openPmallNovel() {
        var novel: BaseProductAlbumSkuFields? = null
        // novel stays null, and nothing is opened, when details is null or its list is null or
        // empty. Only the first entry is ever opened.
        details?.let {
            if (it.list?.size ?: 0 > 0 && it.list != null) {
                novel = it.list!![0]
            }
        }

        novel?.let { it ->
            val bookId = pid
            val skuId = it.skuId
            // 有格式时标题带上扩展名
            val bookTitle = if (it.skuAttr != null && !TextUtils.isEmpty(it.skuAttr?.format)) {
                "${it.title}.${it.skuAttr?.format}"
            } else {
                it.title
            }
            // Example: title "Guide" with format "txt" gives "Guide.txt". A null skuAttr or an
            // empty format leaves "Guide". The entry's size is passed along as well.
            PmallNovelLauncher.openPmallNovel(context, bookId, skuId, bookTitle, it.size)
        }
    }

    /**
     * 本地文件已删除时，提示重新下载
     */
    internal fun fileDeletedReDownloadDialog(c: Context, item: ChildrenOtherProductItem,
                                             albumInfo: BaseProductDetailsFields) {
        // The dialog ignores outside touches and passes true to setNeedShiedReturnKey. Only the
        // confirm action queues a download; cancel just closes the dialog.
        CustomDialog.Builder(c)
                .setTitle(R.string.tradeplatform_dialog_title)
                .setContentText(R.string.tradeplatform_other_product_file_deleted_download_tip)
                .setCancelOnTouchOutside(false)
                .setNeedShiedReturnKey(true)
                .setCancelText(R.string.tradeplatform_cancel)
                .setConfirmText(R.string.tradeplatform_download_re_download)
                .setConfirmListener {
                    val taskManagerProxy = TaskManagerProxy(c)
                    val productType = albumInfo.secondType
                    // Ownership means pType 0 or 1 with a non-empty boughtSkuIds. Any other pType,
                    // a null pType (mapped to -1) or a null list gives false.
                    val pType = albumInfo.pType ?: -1
                    var isOwner = false
                    albumInfo.boughtSkuIds?.let {
                        isOwner = when (pType) {
                            0 -> it.isNotEmpty()
                            1 -> it.isNotEmpty()
                            else -> false
                        }
                    }
                    // getDocumentType turns secondType and ownership into the task type. The task
                    // then takes the item's size, skuId, title and format together with the
                    // fragment's pid.
                    val type = getDocumentType(productType, isOwner)
                    taskManagerProxy.addTask(NormalTaskInfo(type, item.size, pid, item.skuId, item.title, item.format), true)
                }.show()
    }

    override fun onRequestDetailsSuccess(context: Context, data: BaseProductDetailsFields) {
        // Once details arrive, only the header is updated here.
        refreshTitleBar(data)
    }

    private fun refreshTitleBar(albumInfo: BaseProductDetailsFields) {
        view!!.findViewById<TextView>(R.id.title_bar_tv)?.text = albumInfo.title

        val collapsingLayout = view!!
                .findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)
        collapsingLayout?.let {
            // Shows the share button hidden in initTitleBar. Its click shares the album and counts
            // a share event, and it counts a second event with the album type only when commission
            // info holds a bcode.
            it.findViewById<ImageView>(R.id.title_bar_second_right_img)?.show(true)
            it.findViewById<ImageView>(R.id.title_bar_second_right_img)?.setOnClickListener {
                shareProduct(albumInfo)
                val shareInfo = StatsInfo("click_share_button_in_album_detail").setPid(pid)
                context?.let { ctx -> StatsManager().count(ctx, shareInfo) }
                commissionInfo?.value?.value?.bcode?.let {
                    val commissionShareInfo = StatsInfo("click_share_button_with_share_commission_info")
                            .setOther(albumInfo.type.toString())
                            .setPid(pid)
                    context?.let { ctx -> StatsManager().count(ctx, commissionShareInfo) }
                }
            }
            val expandedTitleView = it.expandedTitleView

            val thumbs = albumInfo.thumbs
            var thumb: Thumb? = null
            // Picks index 2, then 1, then 0. With 5 thumbs it uses thumbs[2], with 2 thumbs
            // thumbs[1], and with 1 thumb thumbs[0]. A null or empty list leaves thumb null.
            if (thumbs != null && thumbs.size != 0) {
                thumb = if (thumbs.size > 2) {
                    thumbs[2]
                } else if (thumbs.size > 1) {
                    thumbs[1]
                } else {
                    thumbs[0]
                }
            }

            val url = thumb?.url

            // With no URL the background image is not touched. The -1 argument to load is passed
            // as given.
            if (!url.isNullOrEmpty()){
                val imageBackground = view!!.findViewById<ImageView>(R.id.img_expanded_background)
                imageBackground.load(url, -1)
            }

        }
    }

    override fun requestSkus(context: Context, data: BaseProductDetailsFields) {
        // A display event is counted only when secondType is 1.
        if (data.secondType == 1) {
            val displayInfo = StatsInfo("novel_detail_display").setPid(data.pid)
            this.context?.let { StatsManager().count(it, displayInfo) }
        }

        // Puts the list into INIT_LOADING before the request; for now that only disables list
        // collapsing.
        setListContentSate(StateRecycleView.State.INIT_LOADING)
        // ViewModelProviders.of(activity) returns one view model instance shared by everything
        // scoped to the same activity. The refresh callback maps the result state onto the list.
        activity?.let { model: FragmentActivity ->
            ViewModelProviders.of(model).get(UniversalProductViewModel::class.java).refreshAlbumChildOtherProduct(this,
                    data.pid, type) { state, args ->
                when (state) {
                    // Network errors map to the list's NET_ERROR state. Every other non-success
                    // state maps to ERROR.
                    State.SUCCESS -> onRequestSkusSuccess(context, data)
                    State.NET_ERROR -> setListContentSate(StateRecycleView.State.NET_ERROR)
                    else -> setListContentSate(StateRecycleView.State.ERROR)
                }
                // 根据返回结果设置是否禁用RecycleView的下拉刷新或上拉加载更多功能
                contentList?.setEnablePushEvent(args.getBoolean("com.baidu.netdisk.RESULT", true))
            }

        }
    }

    /**
     * On success it subscribes albumChildObserver to the child list for pid. The observer, not
     * this method, then updates the adapter and the list state.
     */
    override fun onRequestSkusSuccess(context: Context, data: BaseProductDetailsFields){
        activity?.let { viewModel: FragmentActivity ->
            ViewModelProviders.of(viewModel).get(UniversalProductViewModel::class.java).getAlbumChildOtherProduct(this,
                    data.pid, albumChildObserver)
        }
    }

    /**
     * Selects tab 1 for an owner and tab 0 otherwise, but only when the tab layout has more than
     * one tab. With one tab, no tabs or a null contentTab (counted as -1), nothing is selected. A
     * null boughtSkuIds counts as not owned, because isEmpty() == false is then false.
     */
    private fun posToTabIndex(albumInfo: BaseProductDetailsFields) {
        val pType = albumInfo.pType ?: -1
        var isOwner = false
        val boughtSkuIds = albumInfo.boughtSkuIds
        isOwner = when (pType) {
            0 -> boughtSkuIds?.isEmpty() == false
            1 -> boughtSkuIds?.isEmpty() == false
            else -> false
        }

        if (isOwner) {
            if ((contentTab?.tabCount ?: -1) > 1) {
                contentTab?.getTabAt(1)?.select()
                return
            }
        }

        if ((contentTab?.tabCount ?: -1) > 1) {
            contentTab?.getTabAt(0)?.select()
            return
        }

    }

    /**
     * Runs on each change of the child list and does nothing unless details and context are both
     * present. It compares the counts before updating the adapter, then sets the list state, and
     * finally reapplies the album info.
     */
    private val albumChildObserver = object : Observer<ArrayData<ChildrenOtherProductItem>?> {
        override fun onChanged(data: ArrayData<ChildrenOtherProductItem>?) {
            details?.let { albumInfo ->
                context?.let { context ->
                    contentListSort?.isEnabled = true
                    val childrenItemCount = if (data != null) data.count() else 0
                    // Example: the adapter held 20 items and data now holds 30, so updateMore is
                    // true. A missing adapter counts as -1, so any count, even 0, gives true.
                    val updateMore = ((mAdapter?.childrenItemCount
                            ?: -1) < childrenItemCount)
                    DebugLog.log("${mCurrentIsLoadMore } $updateMore " )
                    mAdapter?.let { it ->
                        it.updateResource(this@UniversalDetailsFragment , context, albumInfo, data,
                                mCurrentIsLoadMore)
                    }
                    // Null data or a count of 0 selects EMPTY. Through setListContentSate, that
                    // also refreshes the bottom buttons.
                    if (childrenItemCount > 0) {
                        setListContentSate(StateRecycleView.State.NORMAL)
                    } else {
                        setListContentSate(StateRecycleView.State.EMPTY)
                    }

                    // displayMoreData is called only for a load-more that actually added rows.
                    if (mCurrentIsLoadMore) {
                        if (updateMore) {
                            contentList?.displayMoreData()
                        }
                    }
                    // This runs on every change, so the item click, refresh and load-more handlers
                    // are set again each time.
                    refreshAlbumInfo(albumInfo)
                    freeCollapsibleLayout()
                }
            }
        }
    }

    /**
     * Typed view of the inherited contentListAdapter. It is null when no adapter is set or the
     * adapter is of another type.
     */
    private val mAdapter: ChildrenOtherProductAdapter?
        get() = contentListAdapter as? ChildrenOtherProductAdapter

    private fun refreshAlbumInfo(albumInfo: BaseProductDetailsFields) {
        posToTabIndex(albumInfo)
        val pType = albumInfo.pType ?: -1
        var isOwner = false
        albumInfo.boughtSkuIds?.let {
            isOwner = when (pType) {
                0 -> it.isNotEmpty()
                1 -> it.isNotEmpty()
                else -> false
            }
        }

        // The owner flag is handed to the adapter before its observers and click handler are set.
        mAdapter?.mAlbumIsOwner = isOwner

        context?.let { context: Context ->
            mAdapter?.updateLiveDataObserver(context)
        }

        mAdapter?.setOnItemClickListener { it ->
            activity?.let { activity: FragmentActivity ->
                clickChildOtherProductItem(activity, it, albumInfo)
            }
        }

        // Pull-to-refresh and load-more go to the two methods below, and each sets
        // mCurrentIsLoadMore before it sends its request.
        contentList?.setOnRefreshEvent { refreshChildOtherProduct() }
        contentList?.setOnLoadMoreEvent { loadMoreChildOtherProduct() }
    }

    /**
     * Owners of a type 6 album get an image preview of urls, and owners of a type 8 album get a
     * WebActivity page. Owners of any other type get no action. Non-owners get the get-product
     * dialog, whose action buys this item.
     */
    private fun clickChildOtherProductItem(activity: FragmentActivity,
                                           childrenOtherProductItem: ChildrenOtherProductItem, albumInfo: BaseProductDetailsFields) {
        val pType = albumInfo.pType ?: -1
        var isOwner = false
        albumInfo.boughtSkuIds?.let {
            isOwner = when (pType) {
                0 -> it.isNotEmpty()
                1 -> it.isNotEmpty()
                else -> false
            }
        }

        if (isOwner) {
            if (albumInfo.type == 6) {
                val imgUrls = ArrayList<String>()
                urls.forEach { it ->
                    imgUrls.add(it)
                }
                // seqNum is treated as 1-based, so seqNum 3 opens index 2. The preview opens only
                // if urls is non-empty and the index is below its size.
                val index = childrenOtherProductItem.seqNum.minus(1)
                if (imgUrls.isNotEmpty() && index < imgUrls.size) {
                    ProductWebLauncher.startImagePreviewActivity(context, index, imgUrls)
                }
            } else if (albumInfo.type == 8) {
                val intent = Intent(activity, WebActivity::class.java)
                // The page address is a fixed prefix, then the album pid, a hyphen, the item skuId
                // and "/index". For example, pid p1 and skuId s2 end in "p1-s2/index".
                intent.putExtra("KEY_URL", "https://netdrive.example/pmall/file/html/" +
                        "${albumInfo.pid}" +
                        "-" + "${childrenOtherProductItem.skuId}" +
                        "/index")
                intent.putExtra("KEY_TITLE", childrenOtherProductItem.title)
                startActivity(intent)
            }
        } else {
            displayGetProductDialog(activity, albumInfo, { buy(activity, albumInfo, childrenOtherProductItem) })
        }
    }

    private fun refreshChildOtherProduct() {
        // Clearing the flag means the observer passes false to the adapter and skips
        // displayMoreData. Any non-success state shows the server error toast, and only NET_ERROR
        // also stops the refresh indicator. If args has no RESULT value, true is used, so push
        // events stay enabled.
        mCurrentIsLoadMore = false
        activity?.let { viewModel: FragmentActivity ->
            ViewModelProviders.of(viewModel).get(UniversalProductViewModel::class.java)
                    .refreshAlbumChildOtherProduct(this, pid, type) { state, args ->
                if (state != State.SUCCESS) {
                    context?.let { it.toast(getString(R.string.tradeplatform_server_error_info)) }
                    if (state == State.NET_ERROR) {
                        contentList?.refresh?.stopLoading()
                    }
                }
                // 根据返回结果设置是否禁用RecycleView的下拉刷新或上拉加载更多功能
                contentList?.setEnablePushEvent(args.getBoolean("com.baidu.netdisk.RESULT", true))
            }
        }
    }

    private fun loadMoreChildOtherProduct() {
        // The flag is set before the request, so the observer can report new rows. The offset sent
        // is the adapter's current item count, or 0 if there is no adapter; 20 rows shown gives
        // offset 20.
        mCurrentIsLoadMore = true
        activity?.let { viewModel: FragmentActivity ->
            ViewModelProviders.of(viewModel).get(UniversalProductViewModel::class.java)
                    .loadMoreAlbumChildOtherProduct(this, pid,
                            mAdapter?.childrenItemCount ?: 0, type) { state, args ->
                if (state != State.SUCCESS) {
                    context?.let { it.toast(getString(R.string.tradeplatform_server_error_info)) }
                    if (state == State.NET_ERROR) {
                        contentList?.refresh?.stopLoading()
                    }
                }
                // 根据返回结果设置是否禁用RecycleView的下拉刷新或上拉加载更多功能
                contentList?.setEnablePushEvent(args.getBoolean("com.baidu.netdisk.RESULT", true))
            }
        }
    }

    override fun changeLoadingStyle() {
        // Full-page loading: list collapsing off, collapsible title bar hidden, plain title bar
        // shown, content hidden, loading view shown and error view hidden. The window immersion
        // flag is set to true.
        setEnableListCollapsible(false)
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.hideTitleBar()
        view!!.findViewById<LinearLayout>(R.id.ll_title_layout)?.visibility = View.VISIBLE
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.contentView?.gone()
        val loadingView = view!!.findViewById<LoadingView>(R.id.detail_loading_view)
        loadingView?.show()
        val errorView = view!!.findViewById<EmptyView>(R.id.detail_error_view)
        errorView?.gone()

        activity?.window?.apply {
            this.immerseTransparentStatusBar(true)
        }
    }

    override fun changeNormalStyle() {
        // Collapsing stays disabled here. changeListNormalStyle turns it back on once the list
        // reaches NORMAL.
        setEnableListCollapsible(false)
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.showTitleBar()
        view!!.findViewById<LinearLayout>(R.id.ll_title_layout)?.visibility = View.GONE
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.contentView?.show()
        val loadingView = view!!.findViewById<LoadingView>(R.id.detail_loading_view)
        loadingView?.gone()
        val errorView = view!!.findViewById<EmptyView>(R.id.detail_error_view)
        errorView?.gone()

        activity?.window?.apply {
            this.immerseTransparentStatusBar(false)
        }
    }

    override fun changeFailedStyle(state: State, errno: Int) {
        // Same layout as the loading style, except the error view is shown instead of the loading
        // view. Only NET_ERROR and SERVER_ERROR change the error view's content; other states keep
        // its previous image, text and button.
        setEnableListCollapsible(false)
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.hideTitleBar()
        view!!.findViewById<LinearLayout>(R.id.ll_title_layout)?.show()
        view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.contentView?.gone()
        val loadingView = view!!.findViewById<LoadingView>(R.id.detail_loading_view)
        loadingView?.gone()
        val errorView = view!!.findViewById<EmptyView>(R.id.detail_error_view)
        errorView?.show()

        activity?.window?.apply {
            this.immerseTransparentStatusBar(true)
        }

        when (state) {
            State.NET_ERROR -> {
                view!!.findViewById<EmptyView>(R.id.detail_error_view)
                        ?.setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                view!!.findViewById<EmptyView>(R.id.detail_error_view)
                        ?.setText(R.string.tradeplatform_main_loading_error)
                view!!.findViewById<EmptyView>(R.id.detail_error_view)
                        ?.setButtonText(R.string.tradeplatform_reload)
                view!!.findViewById<EmptyView>(R.id.detail_error_view)?.setButtonClick(View.OnClickListener {
                    requestDetails() })
                view!!.findViewById<EmptyView>(R.id.detail_error_view)?.showButton(true)
            }
            State.SERVER_ERROR -> {
                // When ErrHandler reports the product as off the shelves, no reload is offered.
                // Instead the button opens SubHallActivity with SERVER_TYPE_ID 45 and finishes the
                // current activity.
                if (ErrHandler.productIsGoneOffShelves(errno)) {
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)
                            .setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)
                            .setText(R.string.tradeplatform_product_is_gone_off_shelves)
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)
                            .setButtonText(R.string.tradeplatform_go_and_see)
                    view!!.findViewById<EmptyView>(R.id.detail_error_view).setButtonClick(View.OnClickListener {
                        activity?.let { activity: Activity ->
                            val intent = Intent(this@UniversalDetailsFragment.activity, SubHallActivity::class.java)
                            intent.putExtra("SERVER_TYPE_ID", 45)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    })
                } else {
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)
                            ?.setImageRes(R.drawable.tradeplatform_icon_server_error)
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)
                            ?.setText(R.string.tradeplatform_server_error_info)
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)
                            ?.setButtonText(R.string.tradeplatform_reload)
                    view!!.findViewById<EmptyView>(R.id.detail_error_view)?.setButtonClick(View.OnClickListener {
                        requestDetails() })
                }
                // The button is shown for both kinds of server error.
                view!!.findViewById<EmptyView>(R.id.detail_error_view)?.showButton(true)
            }

            else ->{
            }

        }
    }

    override fun changeListLoadingStyle() {
        // List-level loading only disables collapsing. The page's own views stay as they are.
        setEnableListCollapsible(false)
    }

    override fun changeListNormalStyle() {
        setEnableListCollapsible(true)

    }

    /**
     * Keeps the header's collapsing, the list state and the bottom buttons in step. Unless
     * mCurrentRatio is exactly 1f, collapsing is enabled only for NORMAL. Apart from INIT_LOADING,
     * each handled state refreshes the bottom area: the novel button when isFromBookStore,
     * otherwise the trade button, whose first argument is false only for NORMAL. States not listed
     * only set the list state.
     */
    private fun setListContentSate(state: StateRecycleView.State) {
        if (mCurrentRatio != 1f) {
            if (state != StateRecycleView.State.NORMAL) {
                view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.enableCollapsible(false)

            } else {
                view!!.findViewById<CollapsibleLayout>(R.id.collapsible_layout_album)?.enableCollapsible(true)
            }
        }
        contentList?.state = state
        when (state) {
            StateRecycleView.State.NET_ERROR -> {
                changeListFailedStyle(StateRecycleView.State.NET_ERROR)
                if (isFromBookStore){
                    refreshNovelButton()
                } else {
                    refreshTradeButton(true, true)
                }
            }


            StateRecycleView.State.ERROR -> {
                changeListFailedStyle(StateRecycleView.State.ERROR)
                if (isFromBookStore){
                    refreshNovelButton()
                } else {
                    refreshTradeButton(true, true)
                }
            }


            StateRecycleView.State.EMPTY -> {
                changeListEmptyStyle()
                if (isFromBookStore){
                    refreshNovelButton()
                } else {
                    refreshTradeButton(true, true)
                }
            }


            StateRecycleView.State.INIT_LOADING -> {
                DebugLog.log("do nothing")
                changeListLoadingStyle()
            }

            StateRecycleView.State.NORMAL -> {
                changeListNormalStyle()
                if (isFromBookStore){
                    refreshNovelButton()
                } else {
                    refreshTradeButton(false, true)
                }
            }

            else ->{
            }
        }
    }

    override fun changeListEmptyStyle() {
        // The empty view shows no button, so an empty list offers no retry.
        contentList?.empty?.setImageRes(R.drawable.tradeplatform_icon_empty_album_list)
        contentList?.empty?.setText(R.string.tradeplatform_list_empty_product_album)
        contentList?.empty?.showButton(false)
    }

    override fun changeListFailedStyle(state: StateRecycleView.State) {
        // Collapsing is enabled even for failures. Both retry buttons call requestSkus again with
        // the current details, which starts over at INIT_LOADING. If details or context is null
        // when clicked, nothing happens.
        setEnableListCollapsible(true)
        when (state) {
            StateRecycleView.State.NET_ERROR -> {
                contentList?.empty?.setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                contentList?.empty?.setText(R.string.tradeplatform_main_loading_error)
                contentList?.empty?.setButtonText(R.string.tradeplatform_reload)
                contentList?.empty?.setButtonClick(View.OnClickListener {
                    details?.let { details ->
                        context?.let { context ->
                            requestSkus(context, details) } } })
                contentList?.empty?.showButton(true)
            }
            StateRecycleView.State.ERROR -> {
                contentList?.empty?.setImageRes(R.drawable.tradeplatform_icon_server_error)
                contentList?.empty?.setText(R.string.tradeplatform_server_error_info)
                contentList?.empty?.setButtonText(R.string.tradeplatform_reload)
                contentList?.empty?.setButtonClick(View.OnClickListener {
                    details?.let { it -> context?.let { it1 -> requestSkus(it1, it) } } })
                contentList?.empty?.showButton(true)
            }
            else ->{
            }
        }

    }

    override fun onBuySuccess(activity: FragmentActivity, data: BaseProductDetailsFields,
                              free: Boolean, childrenOtherProductItem: ChildrenOtherProductItem?) {
        // Both branches refresh the bottom button the same way; only a free purchase also shows
        // the success dialog.
        if (free) {
            if (isFromBookStore){
                refreshNovelButton()
            } else {
                refreshTradeButton(true, false)
            }

            displayBuySuccessDialog(activity, data, childrenOtherProductItem)
        } else {
            if (isFromBookStore){
                refreshNovelButton()
            } else {
                refreshTradeButton(true, false)
            }
        }
    }

    private fun displayBuySuccessDialog(context: Context, albumInfo: BaseProductDetailsFields,
                                        childrenOtherProductItem: ChildrenOtherProductItem? = null) {
        // For secondType 1, confirm swaps the item's download task for a new one, asks the adapter
        // to auto-open the novel and reloads details. For any other secondType, confirm only
        // reloads. Cancel reloads too and opens PurchasedActivity.
        var confirmClickListener: () -> Unit = {}
        val confirmTextId: Int
        if (albumInfo.secondType == 1) {
            confirmClickListener = confirm@{
                val size: Long
                val skuId: String?
                val title: String?
                val format: String?
                if (childrenOtherProductItem != null) {
                    size = childrenOtherProductItem.size
                    skuId = childrenOtherProductItem.skuId
                    title = childrenOtherProductItem.title
                    format = childrenOtherProductItem.format
                } else {
                    // With no item given, it falls back to the first novel in albumInfo.list. A
                    // null list makes the confirm action return before any task is touched.
                    val novel = albumInfo.list?.get(0) ?: return@confirm
                    size = novel.size
                    skuId = novel.skuId
                    title = novel.title
                    format = novel.skuAttr?.format
                }
                // 移除旧任务后重新添加下载
                val oldTask = NormalTaskInfo(4, size, pid, skuId, title, format)
                // Removal uses the type and taskId of a NormalTaskInfo built from the same size,
                // pid, skuId, title and format as the new task; only the type, 4 against 5,
                // differs.
                TaskManagerProxy(context).removeTask(oldTask.type, oldTask.taskId)
                TaskManagerProxy(context).addTask(NormalTaskInfo(5,
                        size, pid, skuId, title, format), true)
                mAdapter?.setAutoOpenNovel(true)
                requestDetails()
            }
            confirmTextId = R.string.tradeplatform_other_product_novel_obtain_now
        } else {
            confirmClickListener = {
                requestDetails()
            }
            confirmTextId = R.string.tradeplatform_know_it
        }
        CustomDialog.Builder(context)
                .setCustomViewId(R.layout.tradeplatform_free_other_product_pay_success_dialog)
                .setCancelText(R.string.tradeplatform_view_already_buy)
                .setCancelListener {
                    requestDetails()
                    startActivity(Intent(this@UniversalDetailsFragment.context, PurchasedActivity::class.java)
                            .putExtras(Bundle.EMPTY))
                }
                .setConfirmText(confirmTextId)
                .setConfirmListener { confirmClickListener() }.show()

    }

    /**
     * 分享产品
     */
    private fun shareProduct(albumInfo: BaseProductDetailsFields, category: String = "universal") {
        // The share type is "product" for pType 0, "album" for any other non-null pType and null
        // when pType is null. The commission bcode is forwarded when present, and category
        // defaults to "universal".
        activity?.let { context ->
            ViewModelProviders.of(context).get(ShareViewModel::class.java).share(context, this,
                    albumInfo.type, albumInfo.pid, null, "分享", commissionInfo?.value?.value?.bcode,
                    if (albumInfo.pType != null) if (albumInfo.pType?.toInt() == 0) "product" else "album" else null,
                    category)
        }
    }

    override fun trial(data: BaseProductDetailsFields) {
        // 此页面不处理试用
    }

    /**
     * After the base detach, the adapter's observers are removed. This is the counterpart of
     * updateLiveDataObserver in refreshAlbumInfo.
     */
    override fun onDetach() {
        super.onDetach()
        (contentListAdapter as? ChildrenOtherProductAdapter)?.removeObservers()
    }
}
