/*
 * Shows the user's novel shelf as a list or grid and lets them open, share, upload, rename or
 * remove books, and signals upload progress in the title bar. Three cursor loaders feed the data:
 * the shelf rows go into NovelServiceShelfAdapter, and the failed and processing upload tasks set
 * the title bar's transfer icon. The adapter reports taps back through the item click callbacks.
 * Those callbacks toggle a set of selected positions in edit mode, and the bottom bar actions read
 * rows by moving the adapter's cursor to each of those positions. In normal mode a tap opens the
 * book, optionally through a cover animation on overlay views owned by the host activity, and the
 * book is opened only when that animation ends.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.support.v7.widget.GridLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.baidu.bdreader.BDReaderOpenHelper
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.base.storage.config.NovelShelfConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.storage.config.StorageConfigUtil
import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.base.utils.HandlerUtils
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.db.NovelServiceContract
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.main.caller.CommonApiCaller
import com.baidu.netdisk.bdreader.main.caller.FolderHelperCaller
import com.baidu.netdisk.bdreader.main.caller.PermissionGroupCaller
import com.baidu.netdisk.bdreader.main.caller.ShareDialogCaller
import com.baidu.netdisk.bdreader.main.caller.UploadTaskCaller
import com.baidu.netdisk.bdreader.novelhelper.NovelOpenHelper
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.bdreader.ui.anni.ContentScaleAnimation
import com.baidu.netdisk.bdreader.ui.anni.Rotate3DAnimation
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.bdreader.ui.presenter.NovelPresenter
import com.baidu.netdisk.bdreader.ui.presenter.NovelShelfMenuPresenter
import com.baidu.netdisk.bdreader.ui.view.addnovel.AddNovelActivity
import com.baidu.netdisk.bdreader.ui.view.titlebar.NovelOptionItemList
import com.baidu.netdisk.bdreader.ui.view.titlebar.NovelServiceTitleBar
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils
import com.baidu.netdisk.kernel.android.ext.ActivityHandler
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.transfer.base.ITransferInterceptor
import com.baidu.netdisk.transfer.base.UploadTaskInfo
import com.baidu.netdisk.transfer.storage.db.TransferContract
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory
import com.baidu.netdisk.ui.home.swiperefresh.CustomSwipeRefreshLayout
import com.baidu.netdisk.ui.home.swiperefresh.NetdiskSwipeRefreshLayout
import com.baidu.netdisk.ui.share.ShareOption
import com.baidu.netdisk.ui.share.constant.ShareConstants
import com.baidu.netdisk.ui.transfer.UploadProgressListener
import com.baidu.netdisk.ui.widget.BaseFragment
import com.baidu.netdisk.ui.widget.EmptyView
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.util.toast.SafeToast
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayBitmapInstrument
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import com.google.gson.JsonArray

import java.io.File

/**
 * =============================
 * 藏书主页面
 * =============================
 */
@Instrumented
class NovelShelfFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor>, OnClickListener,
        Animation.AnimationListener, IItemClickListener, INovelView, NovelServiceTitleBar.DoubleClickListener,
        NovelServiceTitleBar.MoreOptionClickListener, NovelServiceTitleBar.TransferClickListener,
        ICommonTitleBarClickListener, ITitleBarSelectedModeListener {
    /**
     * Built in initList on top of the shelf adapter. It answers the download-state checks that
     * gate the edit buttons and resolves local paths when a book is opened.
     */
    private lateinit var mNovelShelfPresenter: NovelShelfMenuPresenter
    //预览字段
    private var position: Int = 0
    /**
     * Built by initAnimation each time a cover is prepared. It is the only animation given this
     * fragment as listener, so its end is what drives onAnimationEnd. It is set to null after the
     * closing run, on error, and in onDestroyView.
     */
    private var scaleAnimation: ContentScaleAnimation? = null
    /**
     * Runs alongside scaleAnimation with the same duration. onAnimationEnd waits until both report
     * they have ended.
     */
    private var threeDAnimation: Rotate3DAnimation? = null
    /**
     * Overlay image for the cover, taken from the host activity through getCoverImages or handed
     * over by setAnimationImageView. It gets the same layout params as mContent so the two stay
     * stacked.
     */
    private var mFirst: ImageView? = null
    //下面view
    private var mContent: ImageView? = null
    /**
     * False until an opening animation finishes, then true. onRestart plays the animations in
     * reverse only while it is true, and the end of that reverse run sets it back to false.
     */
    private var isOpenBook = false
    /**
     * Set when the animation starts and cleared when both animations end or fail. While it is
     * true, onItemClick ignores taps so a second book cannot start mid-animation.
     */
    private var mAnimationRunning = false
    /**
     * Enlargement factor computed in prepareAnimation as the larger of the screen-to-cover ratios,
     * so the scaled overlay covers the whole screen.
     */
    private var scale: Float = 0.toFloat()
    /**
     * Shelf config parsed from the server config string. Its getShelfCoverAniShow flag decides
     * whether opening a book is animated. Readers check isInitialized first because onRestart may
     * run before onCreate.
     */
    lateinit private var config: NovelShelfConfig
    /**
     * Status bar height in pixels. It is subtracted from window coordinates because the overlay
     * views are positioned below the status bar.
     */
    private var statusHeight: Int = 0
    /**
     * Set on every book open. The first of the next animation end or onResume scrolls the list to
     * its first row and clears the flag.
     */
    private var needToTop = false
    /**
     * Item being opened. openBook assigns it before any path reaches realOpenBook, and
     * onAnimationEnd and onActivityResult read it later.
     */
    private lateinit var currentOpenNoveItem: NovelListItem
    private lateinit var mRootView: View
    private lateinit var mSwipeRefreshLayout: NetdiskSwipeRefreshLayout
    private lateinit var mRecyclerView: PullWidgetRecyclerView
    private lateinit var mEmptyView: EmptyView
    private lateinit var mAddNovel: ImageView
    private lateinit var mNovelServiceShelfAdapter: NovelServiceShelfAdapter
    /**
     * Kept for the fragment's lifetime. dealOnClick switches its span count between 1 and 3 in
     * place, so neither the manager nor the adapter is rebuilt.
     */
    private lateinit var mGridLayoutManager: GridLayoutManager
    /**
     * This field and mTitleBar both hold the same object fetched from the host activity. This one
     * is used for the menu, search and transfer icon; mTitleBar is used for select mode.
     */
    private  var mServiceTitleBar: NovelServiceTitleBar? = null
    private  var mTitleBar: CommonTitleBar? = null
    /**
     * Time of the last tap on a book, whether it was accepted or ignored. onItemClick compares it
     * with DOUBLE_TIME.
     */
    private var lastClickTime: Long = 0

    // 编辑view
    private lateinit var bottomBarView: LinearLayout
    /**
     * 0 means normal browsing and 2 means edit mode. The adapter reads it through getViewMode to
     * decide whether items show selection circles.
     */
    private var isViewMode: Int = 0 //默认普通模式
    /**
     * Holds adapter positions, not item ids. Each edit action moves the current cursor to these
     * positions, so they are only meaningful against the cursor shown when they were selected.
     */
    private var selectedItems: HashSet<Int> = HashSet()
    /**
     * Entries behind the title bar's more button. setOptionButtomEnable and setOptionSchemaType
     * change these items in place.
     */
    private val mNovelOptionItemList: NovelOptionItemList = NovelOptionItemList()
    private lateinit var mShareButton: Button
    private lateinit var mUpDataButton: Button
    private lateinit var mDeleteButton: Button
    private lateinit var mRenameButton: Button
    /**
     * Minimum gap, in milliseconds, between two accepted taps on books.
     */
    private val DOUBLE_TIME: Long  = 1000
    /**
     * 1001 means a one-column list and 1002 a three-column grid. initList overwrites this from the
     * stored preference, which defaults to 1002.
     */
    private var mSchemaType : Int = 1001
    /**
     * Shared x/y buffer. getLocationInWindow fills it, dealViewNotInWindows corrects it, and
     * initCoverSize and initAnimation read it, in that order.
     */
    private val location = intArrayOf(0, 0)
    /**
     * Written by the failed-task loader and read by the processing-task loader. While true,
     * processing results cannot replace the failed-upload icon.
     */
    private var hasFailedNovelUpload = false		// 是否存在失败的上传任务

    /**
     * Registered in onCreate and unregistered in onDestroy, so messages reach this fragment only
     * between those two calls.
     */
    private lateinit var mTransferHandler: NovelShelfHandler
    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        // Clearing this flag records that the shelf has now been shown.
        ConfigPreferences.getInstance().putBoolean(BDREADER_FIRST_ADD_SHELF, false)
        ConfigPreferences.getInstance().asyncCommit()
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_show")
        // All three loaders use this fragment as callbacks, and onCreateLoader and onLoadFinished
        // switch on these ids. onLoadFinished touches views and the adapter, which exist only
        // after initView has run in onViewCreated.
        loaderManager.initLoader(LOADER_NOVEL_SHELF, null, this)
        loaderManager.initLoader(FAILTASKLOADERID, null, this)
        loaderManager.initLoader(PROCESSINGTASKLOADERID, null, this)
        mTransferHandler = NovelShelfHandler(this)
        HandlerUtils.register(mTransferHandler)

        // Only the first visit finds the default true, so only that visit writes and commits the
        // flag.
        if (ConfigPreferences.getInstance().getBoolean("novel_service_never_used", true)) {
            ConfigPreferences.getInstance().putBoolean("novel_service_never_used", false)
            ConfigPreferences.getInstance().asyncCommit()
        }

        ConfigPreferences.getInstance().putBoolean("novel_service_book_opened", false)
        ConfigPreferences.getInstance().asyncCommit()
        // The config is parsed once here. onRestart builds it itself if it is not yet initialized.
        var configString = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NOVEL_SHELF_CONFIG)
        config = NovelShelfConfig(configString)
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate")
    }

    /**
     * The layout is inflated without a parent, so the root's XML layout params are not resolved
     * against the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView")
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_novel_shelf, null)
        var view = mRootView
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume")
        super.onResume()
        // Second consumer of needToTop, for when no animation end has already scrolled and cleared
        // it.
        if(needToTop){
            mGridLayoutManager.scrollToPositionWithOffset(0, 0)
            needToTop = false
        }
        CommonApiCaller.showAudioCircle(activity)
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume")
    }

    /**
     * Order matters: the title and bottom bars come first, the status height is read before any
     * animation, and initDataLoading must assign mRecyclerView before initList hands it to the
     * adapter.
     */
    public fun initView() {
        initTitleBar()
        initBottomBar()
        statusHeight = getStatusHeight()
        mSwipeRefreshLayout = mRootView!!.findViewById<NetdiskSwipeRefreshLayout>(R.id.refreshLayout)
        mSwipeRefreshLayout.setOnRefreshListener(object : CustomSwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull to refresh asks the service to query the shelf again. The spinner is hidden
                // at once rather than when the query finishes.
                NovelService().queryNovelList(context!!, QueryShelfNovelResultReceiver(this@NovelShelfFragment, Handler()))
                mSwipeRefreshLayout.isRefreshing = false
            }
        })

        mEmptyView = mRootView.findViewById<EmptyView>(R.id.empty_view)

        initDataLoading()
        mAddNovel = mRootView.findViewById<ImageView>(R.id.add_novel)
        mAddNovel.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Each read of addToShelfDialog builds a new dialog and records a click event.
                addToShelfDialog.show()
            }
        })

        initList()

    }

    /**
     * Looks up the platform dimension status_bar_height and returns its pixel size. It returns 0
     * when the resource id is not found.
     */
    private fun getStatusHeight(): Int {
        val result: Int
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)//获取状态栏的高度
        } else {
            0
        }
        return result
    }

    /**
     * Lets the host hand over the overlay views. If it never does, getCoverImages fetches them
     * from the host on first use.
     */
    public fun setAnimationImageView(mContent: ImageView?, mFirst: ImageView?) {
        this.mContent = mContent
        this.mFirst = mFirst

    }

    /**
     * A getter rather than a stored dialog. Every read logs the add-button event and builds a
     * fresh bottom dialog with a local choice and a cloud choice.
     */
    private val addToShelfDialog: Dialog
        /**
         * 添加至书架 dialog
         */
        get() {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_add_btn_click")
            val dialog = Dialog(activity, R.style.BaiduNetDiskDialogTheme)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            // The window is anchored to the bottom, has its padding removed and is sized to full
            // width. A new params object is used if the window has none.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM)
                window.decorView.setPadding(0, 0, 0, 0)

                var lp = window.attributes
                if (lp == null) {
                    lp = WindowManager.LayoutParams()
                }

                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
            }

            val inflater = LayoutInflater.from(activity)
            val dialogView = inflater.inflate(R.layout.dialog_add_novel, null)
            val addLocalLayout = dialogView.findViewById<View>(R.id
                    .add_local_layout)	//点击”添加本地小说“按钮
            addLocalLayout.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    // The picker starts only when the permission check returns false; the dialog
                    // is dismissed either way. The argument 0 equals LOCAL_NOVEL_INDEX, and the
                    // cloud choice below passes 1, which equals NETDISK_NOVEL_INDEX.
                    if (!PermissionGroupCaller.isPermissionGroupPermission(this@NovelShelfFragment.activity)) {
                        AddNovelActivity.Proxy.startAddNovelActivity(0, this@NovelShelfFragment.activity)
                        dialog.dismiss()
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_add_local_btn_click")
                    }
                }
            })
            val addNetdiskLayout = dialogView.findViewById<View>(R.id.add_netdisk_layout)	//点击”添加云端小说“按钮
            addNetdiskLayout.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    // The cloud choice runs no permission check before starting the picker.
                    AddNovelActivity.Proxy.startAddNovelActivity(1, activity)
                    dialog.dismiss()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_add_netdisk_btn_click")
                }
            })
            dialog.setContentView(dialogView)
            dialog.setCancelable(true)
            return dialog
        }

    /**
     * Shows the empty view in place of the list until the shelf loader reports rows. With no
     * network (type -1) it shows the retry page and disables the manage menu entry instead of
     * querying.
     */
    private fun initDataLoading() {
        mEmptyView!!.visibility = View.VISIBLE
        mRecyclerView = mRootView.findViewById<PullWidgetRecyclerView>(R.id.shelf_list)
        mSwipeRefreshLayout!!.visibility = View.GONE

        val netType = NetworkUtils.getNetworkType(context)
        if (netType == -1) {
            showLoadFialdPage()
            setOptionButtomEnable(false)
        } else {
            // The result comes back through QueryShelfNovelResultReceiver on a Handler bound to
            // the calling thread.
            NovelService().queryNovelList(activity!!,QueryShelfNovelResultReceiver(this, Handler()))
            mEmptyView!!.setLoading(R.string.loading_shelf_data)
        }
    }

    /**
     * 创建Adapter
     */
    private fun initList() {
        // The preference is read on every view creation. The default of 1002 gives a three-column
        // grid, and 1001 gives one column.
        mSchemaType = ConfigPreferences.getInstance().getInt("schema_type", 1002)
        mNovelServiceShelfAdapter = NovelServiceShelfAdapter(this, mRecyclerView, mSchemaType)
        if (mSchemaType == 1001) {
            mGridLayoutManager = GridLayoutManager(activity!!, 1)
        } else {
            mGridLayoutManager = GridLayoutManager(activity!!, 3)
        }
        mNovelServiceShelfAdapter.setItemClickListener(this)
        mRecyclerView.setmNeedContainer(false)
        mRecyclerView.setAdapter(mNovelServiceShelfAdapter)
        mRecyclerView.setLayoutManager(mGridLayoutManager)

        // The presenter shares this adapter, so its checks see the same cursor the fragment reads.
        mNovelShelfPresenter = NovelShelfMenuPresenter(activity!!, mNovelServiceShelfAdapter)
    }


    /**
     * 动态添加title中右侧items
     */
    fun initTitleBar() {
        // Both casts assume the host is NovelServiceMainActivity; any other host throws
        // ClassCastException.
        if(activity != null) {
            mServiceTitleBar = (activity as NovelServiceMainActivity).getServiceTitleBar()
        }
        // The menu label and icon name the layout the user would switch to. List mode 1001 offers
        // grid, and grid mode offers list.
        val title_res = if (ConfigPreferences.getInstance().getInt("schema_type", 1002) == 1001)
            R.string.novel_service_change_grid_view
        else
            R.string.novel_service_change_list_view
        val image_res = if (ConfigPreferences.getInstance().getInt("schema_type", 1002) == 1001)
            R.drawable.shelf_ic_grid
        else
            R.drawable.shelf_ic_list

        // The list is cleared first, so calling initTitleBar again does not duplicate the two
        // entries.
        mNovelOptionItemList.clear()
        mNovelOptionItemList.add(NovelOptionItemList.NovelOptionItemListBuilder().withText(context?.getString(title_res)).withResourceId(image_res).withTypeId(MORE_OPTIONS_CHANGE_LIST_VIEW_TYPE).build())
        mNovelOptionItemList.add(NovelOptionItemList.NovelOptionItemListBuilder().withText(context?.getString(R.string.novel_service_manage_shelf)).withResourceId(R.drawable.shelf_ic_select).withTypeId(MORE_OPTIONS_MANAGER_SHELF_TYPE).build())
        mServiceTitleBar?.showSearchView()
        mServiceTitleBar?.hideLeftTransView()
        mServiceTitleBar?.setMoreOptions(mNovelOptionItemList)
        mServiceTitleBar?.setMoreOptionClickListener(this)
        if(activity != null) {
            mTitleBar = (activity as NovelServiceMainActivity).getServiceTitleBar()
        }
        mTitleBar?.setTopTitleBarClickListener(this)
        mTitleBar?.setSelectModeBackgroundResource(R.color.bg_dn_home_page)
        mTitleBar?.setSelectedModeListener(this)
        mServiceTitleBar?.setOnDoubleClick(this)
        mServiceTitleBar?.setTransferClick(this)
    }

    /**
     * Inflates the edit bar from its ViewStub. A stub is removed from the hierarchy once inflated,
     * so this can run only once per view hierarchy.
     */
    private fun initBottomBar(){
        val viewStub = mRootView.findViewById<ViewStub>(R.id.edit_bottombar)
        viewStub.layoutResource = R.layout.novel_service_bottombar
        viewStub.inflate()
        bottomBarView = mRootView!!.findViewById(R.id.root_bottom_bar)
        bottomBarView.visibility = View.GONE
        mShareButton = mRootView!!.findViewById<Button>(R.id.share_btn)
        mShareButton.setOnClickListener(this)
        mUpDataButton = mRootView!!.findViewById<Button>(R.id.updata_btn)
        mUpDataButton.setOnClickListener(this)
        mDeleteButton = mRootView.findViewById<Button>(R.id.delete_btn)
        mDeleteButton.setOnClickListener(this)
        mRenameButton = mRootView.findViewById<Button>(R.id.rename_btn)
        mRenameButton.setOnClickListener(this)
    }

    /**
     * 切换到编辑模式
     */
    private fun swithToEditMode() {
        // Entering edit mode hides the add button, disables pull to refresh and tab switching, and
        // redraws the list so items show their selection state.
        isViewMode = 2
        mTitleBar?.switchToEditMode()
        bottomBarView.visibility = View.VISIBLE
        val bottombarShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_show)
        bottomBarView.startAnimation(bottombarShowAnimation)
        mSwipeRefreshLayout.isEnabled = false
        mAddNovel.visibility = View.GONE

        mNovelServiceShelfAdapter.notifyDataSetChanged()
        enableSwitchTab(false)
    }

    /**
     * 退出编辑模式
     * 点击已选个数TextView，返回点击底栏取消按钮时需调用
     */
    private fun cancelEditMode() {
        // Reverses swithToEditMode but keeps selectedItems. Callers pair it with clearSelectList.
        isViewMode = 0
        mTitleBar?.switchToNormalMode()
        bottomBarView.visibility = View.GONE
        mSwipeRefreshLayout.isEnabled = true
        mAddNovel.visibility = View.VISIBLE
        mNovelServiceShelfAdapter.notifyDataSetChanged()
        enableSwitchTab(true)
    }

    /**
     * 选中最多菜单，点击时更新UI
     */
    private fun selectItem(position: Int) {
        // Toggles one position. Removing the last selection leaves edit mode, and the title count
        // and buttons are still updated afterwards.
        if (!selectedItems.contains(position)) {
            selectedItems.add(position)
        } else {
            selectedItems.remove(position)
        }
        if (selectedItems.isEmpty()) {
            cancelEditMode()
        }
        val cursor = mNovelServiceShelfAdapter.cursor
        if (cursor != null) {
            val totalCount = cursor.count
            // The title shows selected against total cursor rows, for example 2 of 15.
            mTitleBar?.setSelectedNum(selectedItems.size, totalCount)
        }

        updateEditView()
    }

    override fun onCancelClick() {
        if (isViewMode == 2) {
            cancelEditMode()
        }
        clearSelectList()
    }

    override fun onSelectAllClick() {
        selectAll()
    }

    /**
     * 全选模式
     */
    private fun selectAll() {
        // Works as a toggle. When every item is selected, for example 15 of 15, it clears them
        // all; otherwise it selects positions 0 through itemCount - 1. Edit mode stays on in both
        // cases.
        val selectItemSize = selectedItems.size
        if (selectItemSize == mNovelServiceShelfAdapter.itemCount) {
            clearSelectList()
        } else {
            selectAllItem()
            val itemCount = mNovelServiceShelfAdapter.itemCount
            mTitleBar?.setSelectedNum(itemCount, itemCount)
        }
        updateEditView()
    }

    /**
     * 选中所有的Item。
     */
    private fun selectAllItem() {
        // Clearing first drops any positions beyond the current item count.
        selectedItems.clear()
        val itemCount = mNovelServiceShelfAdapter.itemCount
        for (i in 0..itemCount - 1) {
            selectedItems.add(i)
        }
    }

    /**
     * 清空已选列表
     */
    private fun clearSelectList() {
        selectedItems.clear()
        mTitleBar?.setSelectedNum(0, mNovelServiceShelfAdapter.getItemCount())
    }

    /**
     * 刷新编辑页
     */
    private fun updateEditView() {
        // With nothing selected, all four buttons are off. Otherwise delete is always on, share
        // needs every selected item downloaded, upload needs every selected item not downloaded,
        // and rename needs exactly one downloaded item.
        if (selectedItems.size == 0) {
            mShareButton.setEnabled(false)
            mUpDataButton.setEnabled(false)
            mRenameButton.setEnabled(false)
            mDeleteButton.setEnabled(false)
        } else {
            mDeleteButton.setEnabled(true)
            mShareButton.setEnabled(mNovelShelfPresenter.isAllDownloaded(selectedItems))
            mUpDataButton.setEnabled(mNovelShelfPresenter.isAllNotDownloaded(selectedItems))
            mRenameButton.setEnabled(selectedItems.size == 1 && mNovelShelfPresenter.isAllDownloaded(selectedItems))
        }
        mNovelServiceShelfAdapter.notifyDataSetChanged()
    }

    override fun onBackButtonClicked() {
        onBackKeyPressed()
    }

    override fun onRightButtonClicked(view: View?) {
    }

    override fun dealOnClick(id: Int) {
        // Manage enters edit mode only while the list view is not GONE. The buttons are refreshed
        // immediately, so they start disabled with nothing selected.
        if (id == MORE_OPTIONS_MANAGER_SHELF_TYPE) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("switch_manager_shelf_view")
            if (mRecyclerView.visibility != View.GONE) {
                swithToEditMode()
                updateEditView()
            }
        } else if (id == MORE_OPTIONS_CHANGE_LIST_VIEW_TYPE) {
            Logger2.d(TAG, "切换视图")
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("switch_shelf_view")
            // Flips between 1001 and 1002, stores the choice with an asynchronous commit, changes
            // the span count in place and relabels the menu entry.
            if (mSchemaType == 1001) {
                ConfigPreferences.getInstance().putInt("schema_type", 1002)
                ConfigPreferences.getInstance().asyncCommit()
                mSchemaType = 1002
                mGridLayoutManager.setSpanCount(3)
            } else {
                ConfigPreferences.getInstance().putInt("schema_type", 1001)
                ConfigPreferences.getInstance().asyncCommit()
                mSchemaType = 1001
                mGridLayoutManager.setSpanCount(1)
            }
            mNovelServiceShelfAdapter.setSchemaType(mSchemaType)
            mNovelServiceShelfAdapter.notifyDataSetChanged()
            setOptionSchemaType()
        }
    }

    override fun onClick(v: View?) {
        XrayTraceInstrument.enterViewOnClick(this, v)
        val i = v?.id
        when (i) {
            R.id.share_btn -> doShare()
            R.id.updata_btn -> doUpload()
            R.id.delete_btn -> doRemove()
            R.id.rename_btn -> doRename()
        }
        XrayTraceInstrument.exitViewOnClick()
    }

    /**
     * Only the three ids handled in initNovelShelfLoader are valid. Any other id yields null, and
     * the !! throws.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return initNovelShelfLoader(id)!!
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when(loader?.id) {
            LOADER_NOVEL_SHELF -> {
                // A null cursor and a cursor with zero rows both count as empty. The adapter still
                // receives the cursor either way, so old rows disappear.
                if (data != null && data!!.count == 0 || data == null) {
                    showEmptyPage()
                    setOptionButtomEnable(false)
                } else {
                    mEmptyView!!.visibility = View.GONE
                    mSwipeRefreshLayout!!.visibility = View.VISIBLE
                    setOptionButtomEnable(true)
                }
                mNovelServiceShelfAdapter.swapCursor(data)
            }
            FAILTASKLOADERID -> {
                // The flag is set only when a failed task's local path names a novel file. Any
                // other result clears it.
                if (data?.count!! > 0) {
                    Logger2.i(TAG, "current failed task count = " + data!!.count)
                    if (checkCursorHasNovel(data)) {
                        Logger2.i(TAG, "current failed task has novel")
                        hasFailedNovelUpload = true
                        mServiceTitleBar?.showLeftTransView(activity, true, false)
                        return
                    }
                }
                hasFailedNovelUpload = false
            }
            PROCESSINGTASKLOADERID -> {
                Logger2.i(TAG, "processingtaskloaderid hasFailedNovelUpload = " + hasFailedNovelUpload)
                // A failed novel upload takes precedence over processing tasks. Otherwise the icon
                // shows whether any novel task is in state 104, and it is hidden when no
                // processing task is a novel.
                if (hasFailedNovelUpload) {
                    mServiceTitleBar?.showLeftTransView(activity, true, false)
                    Logger2.i(TAG, "current failed task has novel ,processing do nothing")
                    return
                } else if (data?.count!! > 0) {
                    Logger2.i(TAG, "current process task count = " + data!!.count)
                    if (checkCursorHasNovel(data)) {
                        val hasRunning = checkCursorRunning(data)
                        Logger2.i(TAG, "current process task has novel, hasRunning novel = " + hasRunning)
                        mServiceTitleBar?.showLeftTransView(activity, false, hasRunning)
                        return
                    }
                }
                Logger2.i(TAG, "no process task count, so hide upload icon")
                mServiceTitleBar?.hideLeftTransView()
            }
        }
    }

    /**
     * Walks the rows from the first until one local_url is a novel file type. The cursor is left
     * on that row, or past the end if none matches.
     */
    private fun checkCursorHasNovel(cursor: Cursor): Boolean {
        if (cursor.moveToFirst()) {
            do {
                val local_url_index = cursor.getColumnIndex("local_url")
                val localUrl = if (local_url_index > 0) cursor.getString(local_url_index) else ""
                if (FileType.isNovel(localUrl)) {
                    return true
                }
            } while (cursor.moveToNext())
        }
        return false
    }

    /**
     * Same walk as checkCursorHasNovel, but it looks for state 104. A missing column yields -1,
     * which never matches.
     */
    private fun checkCursorRunning(cursor: Cursor): Boolean {
        if (cursor.moveToFirst()) {
            do {
                val state_index = cursor.getColumnIndex("state")
                val state = if (state_index > 0) cursor.getInt(state_index) else -1
                if (state == 104) {
                    return true
                }
            } while (cursor.moveToNext())
        }
        return false
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Task URIs are scoped by the account's bduss value, so each account sees only its own upload
     * tasks.
     */
    private fun getProcessingTaskUri(bduss: String): Uri {
        return TransferContract.UploadTasks.buildProcessingUri(bduss)
    }

    private fun getProcessingTaskProjection(): Array<String> {
        return TransferContract.UploadTasks.ProcessingQuery.PROJECTION
    }

    private fun getFailedTaskUri(bduss: String): Uri {
        return TransferContract.UploadTasks.buildFailedUri(bduss)
    }

    private fun getFailedTaskProjection(): Array<String> {
        return TransferContract.UploadTasks.FailedQuery.PROJECTION
    }

    /**
     * Builds the loader for one id. Shelf rows come newest MODIFY_TIME first. Processing tasks
     * sort by priority descending, and among priority-1 rows by newest date, while other rows
     * share the key 0. For example, rows with priority 2, priority 1 at date 5 and priority 1 at
     * date 9 come out as 2, 1/9, 1/5.
     */
    private fun initNovelShelfLoader(id: Int): CursorLoader? {
        var loaders: CursorLoader? = null
        val accountUtils = AccountUtils.getInstance()
        val bduss = accountUtils.getBduss()
        when(id){
            LOADER_NOVEL_SHELF -> {
                val noveShelfDataUri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
                loaders = SafeCursorLoader(context, noveShelfDataUri,
                        NovelServiceContract.NovelShelfListQuery.PROJECTION, null, null, "MODIFY_TIME Desc")
            }
            FAILTASKLOADERID -> {
                loaders = SafeCursorLoader(context, getFailedTaskUri(bduss),
                        getFailedTaskProjection(), null, null, "_id DESC")
                // Each task loader delivers at most once every 300 ms, so frequent progress writes
                // do not flood onLoadFinished.
                loaders.setUpdateThrottle(300)
            }
            PROCESSINGTASKLOADERID -> {
                loaders = SafeCursorLoader(context, getProcessingTaskUri(bduss),
                        getProcessingTaskProjection(), null, null,
                        "priority DESC,CASE WHEN priority=1 THEN date ELSE 0 END DESC")
                loaders.setUpdateThrottle(300)
            }
        }
        return loaders
    }

    /**
     * The empty page's upload button opens the same add dialog as the floating add button and logs
     * its own event.
     */
    private fun showEmptyPage() {
        mSwipeRefreshLayout.visibility = View.GONE
        mEmptyView!!.visibility = View.VISIBLE
        mEmptyView!!.setEmptyText(R.string.shelf_empty)
        mEmptyView!!.setEmptyImage(R.drawable.shelf_bg_tip)
        mEmptyView!!.setLoadNoDataWithUploadButton(R.string.shelf_empty, R.string.import_novel)
        mEmptyView!!.setLoadNoDataWithUploadButtonBg(R.color.empty_page_upload_text_color_selector, R
                .drawable.empty_page_upload_btn_bg_selector)
        mEmptyView!!.setUploadListener(object : OnClickListener {

            override  fun onClick(v: View?) {
                this@NovelShelfFragment.addToShelfDialog.show()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_empty_page_add_novel_clock")

            }
        })
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_empty_page_show")
    }

    /**
     * The retry button runs initDataLoading again, which checks the network before querying.
     */
    private fun showLoadFialdPage() {
        mSwipeRefreshLayout!!.visibility = View.GONE
        mEmptyView!!.visibility = View.VISIBLE
        mEmptyView!!.setUploadVisibility(View.GONE)
        mEmptyView!!.setLoadError(R.string.load_data_fail_shelf, R.drawable.shelf_ic_prompt)
        mEmptyView!!.setRefreshVisibility(View.VISIBLE)
        mEmptyView!!.setRefreshText(R.string.refresh_shelf)
        mEmptyView!!.setRefreshListener(object : OnClickListener {
            override fun onClick(v: View?) {
                initDataLoading()
            }
        })
    }

    /**
     * 设置管理书架菜单项是否可用
     */
    private fun setOptionButtomEnable(enable: Boolean) {
        // A disabled manage entry gets the grey icon, and enabling it restores the normal icon.
        for (i in mNovelOptionItemList) {
            if (i.typeId == MORE_OPTIONS_MANAGER_SHELF_TYPE) {
                i.isEnable = enable
                if (!enable) {
                    i.resourceId = R.drawable.shelf_ic_select_gray
                } else {
                    i.resourceId = R.drawable.shelf_ic_select
                }
            }
        }
    }

    /**
     * 设置二级菜单名字
     */
    private fun setOptionSchemaType() {
        // Keeps the switch-view entry's icon and text in line with mSchemaType after a switch,
        // using the same mapping as initTitleBar.
        for (i in mNovelOptionItemList) {
            if (i.typeId == MORE_OPTIONS_CHANGE_LIST_VIEW_TYPE) {
                if (mSchemaType == 1001) {
                    i.resourceId = R.drawable.shelf_ic_grid
                    i.text = activity!!.resources.getString(R.string.novel_service_change_grid_view)
                } else {
                    i.resourceId = R.drawable.shelf_ic_list
                    i.text = activity!!.resources.getString(R.string.novel_service_change_list_view)
                }
            }
        }
    }


    /**
     * Public hook for the host to call when it returns to the front. It plays the opening
     * animation in reverse onto the first row's cover. The config is rebuilt if missing, and a
     * failure to get the overlay views aborts quietly.
     */
    fun onRestart() {
        if (!this::config.isInitialized) {
            val configString = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NOVEL_SHELF_CONFIG)
            config = NovelShelfConfig(configString)
        }
        if (!config.getShelfCoverAniShow()) {
            return
        }
        try {
            if (null == mFirst || null == mContent) {
                getCoverImages()
            }
        } catch (e: Exception) {
            return
        }

        if (isOpenBook) {
            try {
                // Child 0 is the first visible row. The needToTop scroll done when opening makes
                // that the top of the shelf.
                val novelImage = mRecyclerView.getChildAt(0).findViewById<ImageView>(R.id.novel_image)
                novelImage.getLocationInWindow(location)
                var layoutParams = mFirst?.layoutParams
                // The cast requires the overlay's parent to use RelativeLayout params. Otherwise
                // it throws, and the catch below logs it.
                var layoutParamsC = layoutParams as RelativeLayout.LayoutParams
                layoutParamsC!!.leftMargin = location[0]
                layoutParamsC!!.topMargin = location[1] - statusHeight
                layoutParamsC!!.width = novelImage.width
                layoutParamsC!!.height = novelImage.height
                mFirst?.layoutParams = layoutParamsC
                mContent?.layoutParams = layoutParamsC
                // Reversing reuses the existing animation objects. If they have already been set
                // to null, these calls do nothing.
                scaleAnimation?.reverse()
                threeDAnimation?.reverse()
                startAnimation()
            } catch (e: Exception) {
                Logger2.e(TAG, e.toString())

            }
        }
    }

    /**
     * Only scaleAnimation reports here, and work happens once both animations have ended. After
     * the opening run the book is opened, type 2 through openPmallNovel. After the reverse run the
     * overlays are hidden and both animations are dropped. Any exception cancels both and clears
     * the running flag.
     */
    override fun onAnimationEnd(animation: Animation?) {
        try {
            if (scaleAnimation!!.hasEnded() && threeDAnimation!!.hasEnded()) {
                mAnimationRunning = false
                if (!isOpenBook) {
                    isOpenBook = true
                    if(needToTop){
                        mGridLayoutManager.scrollToPositionWithOffset(0, 0)
                        needToTop = false
                    }
                    if(currentOpenNoveItem!!.novelType == 2){
                        NovelOpenHelper().openPmallNovel(activity!!, currentOpenNoveItem, FROM_SHELF)
                    }else {
                        NovelOpenHelper().openNovelItem(currentOpenNoveItem, FROM_SHELF)
                    }
                } else {
                    isOpenBook = false
                    mFirst?.clearAnimation()
                    mContent?.clearAnimation()
                    mFirst?.visibility = View.GONE
                    mContent?.visibility = View.GONE
                    scaleAnimation?.cancel()
                    threeDAnimation?.cancel()
                    scaleAnimation = null
                    threeDAnimation = null
                }
            }
        } catch (e: Exception) {
            threeDAnimation?.cancel()
            scaleAnimation?.cancel()
            scaleAnimation = null
            threeDAnimation = null
            mAnimationRunning = false
        }

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {
        mAnimationRunning = true

    }

    /**
     * Sizes the overlay to the tapped cover and computes the scale factor. For example, a 200x300
     * cover on a 1080x1920 screen gives scaleX 5.4 and scaleY 6.4, so scale is 6.4.
     */
    private fun prepareAnimation(parentView: View) {
        try {
            if (null == mFirst || null == mContent) {
                getCoverImages()
            }
        } catch (e: Exception) {
            return
        }
        val width = parentView.width
        val height = parentView.height
        // If the activity, window manager or display is missing, the metrics stay zero and scale
        // becomes 0.
        val dm = DisplayMetrics()
        if (activity != null) {
            val manager = activity!!.windowManager
            if (manager != null) {
                val defaultDisplay = manager.defaultDisplay
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(dm)
                }
            }
        }

        val maxWidth = dm.widthPixels.toFloat()
        val maxHeight = dm.heightPixels.toFloat()

        parentView.getLocationInWindow(location)
        // Must run before initCoverSize and initAnimation, which both read the adjusted location.
        dealViewNotInWindows(maxHeight, height)
        initCoverSize(width, height)
        setCoverImageViewWithBitmap(width, height, parentView)
        val scaleX = maxWidth / width
        val scaleY = maxHeight / height
        scale = if (scaleX > scaleY) scaleX else scaleY
        initAnimation()
    }

    /**
     * Fetches each missing overlay from the host cast to NovelServiceMainActivity.
     * prepareAnimation and onRestart catch any failure and skip the animation.
     */
    private fun getCoverImages() {
        if (null == mFirst) {
            mFirst = (activity as NovelServiceMainActivity).getCoverImage()
        }
        if (null == mContent) {
            mContent = (activity as NovelServiceMainActivity).getContentImage()
        }
    }

    /**
     * Clamps the cover's vertical position. A cover that runs past the screen bottom is moved up
     * to end 10 px above it: with maxHeight 1920, top 1800 and height 300, 2100 > 1920 gives a top
     * of 1610. A cover ending above the title bar's bottom is moved to 10 px below it.
     */
    private fun dealViewNotInWindows(maxHeight: Float, height: Int) {
        if (maxHeight < location[1] + height) {
            location[1] = (maxHeight - height - 10).toInt()
        }else if(statusHeight + (activity!!.findViewById<View>(R.id.title_bar_general_root_view)?.height ?: 0) > location[1] + height){
            location[1] = statusHeight + (activity!!.findViewById<View>(R.id.title_bar_general_root_view)?.height ?: 0) + 10
        }
    }

    /**
     * Gives both overlays the same params so they start exactly over the tapped cover. The
     * overlay's parent must use RelativeLayout params.
     */
    private fun initCoverSize(width: Int, height: Int) {
        var layoutParams = mFirst?.layoutParams
        var layoutParamsC = layoutParams as RelativeLayout.LayoutParams
        layoutParamsC!!.leftMargin = location[0]
        layoutParamsC!!.topMargin = location[1] - statusHeight
        layoutParamsC!!.width = width
        layoutParamsC!!.height = height
        mFirst?.layoutParams = layoutParamsC
        mContent?.layoutParams = layoutParamsC
    }

    /**
     * The content overlay gets a solid bitmap the size of the cover, filled with the reader
     * background colour resource stored in preferences. The cover overlay copies the tapped view's
     * drawable, or a default epub cover when it has none. parentView must be an ImageView.
     */
    private fun setCoverImageViewWithBitmap(width: Int, height: Int, parentView: View) {
        val contentBp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        contentBp.eraseColor(resources.getColor(ConfigPreferences.getInstance().getInt(INI_CONTENT_BACKGROUND, R.color.bdreader_first_background)))
        mContent?.setImageBitmap(contentBp)
        val drawable = (parentView as ImageView).drawable
        if (null != drawable) {
            mFirst?.setImageDrawable(drawable)
        } else {
            val originBp = XrayBitmapInstrument.decodeResource(resources, R.drawable.shelf_grid_epub)
            mFirst?.setImageBitmap(originBp)
        }
    }

    /**
     * Does nothing unless the config is loaded and enabled. Clearing old animations first lets the
     * same objects restart from either direction.
     */
    private fun startAnimation() {
        if (this::config.isInitialized) {
            if (config.getShelfCoverAniShow()) {
                mFirst?.visibility = View.VISIBLE
                mContent?.visibility = View.VISIBLE
                mFirst?.clearAnimation()
                mContent?.clearAnimation()
                mFirst?.startAnimation(threeDAnimation)
                mContent?.startAnimation(scaleAnimation)
            }
        }
    }

    /**
     * Both animations take 1000 ms, use a decelerate curve and keep fillAfter, so the overlays
     * stay at their last frame until onAnimationEnd hides them.
     */
    private fun initAnimation() {
        scaleAnimation = ContentScaleAnimation(location[0].toFloat(),
                location[1].toFloat() - statusHeight, scale, false)
        scaleAnimation?.interpolator = DecelerateInterpolator()
        scaleAnimation?.duration = 1000
        scaleAnimation?.fillAfter = true
        scaleAnimation?.setAnimationListener(this)

        // Built with -120 and 0 as its first two values, and with the same origin and scale as the
        // content animation, so the two move together.
        threeDAnimation = Rotate3DAnimation(activity, -120.0f, 0.0f,
                location[0].toFloat(), location[1].toFloat() - statusHeight, scale, true)
        threeDAnimation?.duration = 1000
        threeDAnimation?.fillAfter = true
        threeDAnimation?.interpolator = DecelerateInterpolator()
    }

    /**
     * 分享
     *
     */
    private fun doShare() {
        // Looks up a cloud record for every selected row using the id in column 1. If any lookup
        // fails, it returns without sharing and edit mode stays open.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_edit_share_click")
        val cloudFiles = ArrayList<CloudFile>()
        var ret = true
        for (position in selectedItems) {
            val cursor = mNovelServiceShelfAdapter.cursor
            if (cursor != null && cursor.moveToPosition(position)) {
                val cloudFileId = cursor.getLong(1)
                val accountUtils = AccountUtils.getInstance()
                val bduss = accountUtils.getBduss()
                val cloudFile = CloudFileDbHelper(bduss).queryCloudFile(activity,
                        cloudFileId.toString())
                if (cloudFile != null) {
                    cloudFiles.add(cloudFile)
                } else {
                    ret = false
                }
            }
        }
        if (!ret) {
            return
        }

        // One flag per shared file, true for directories.
        val selects = BooleanArray(cloudFiles.size)
        var i = 0
        for (item in cloudFiles) {
            selects[i++] = item.isDir == 1
        }
        val shareOption = ShareOption.Builder(activity, 1).withCopyLink().withQrCode().setShareToWeixin()
                .setShareToWxQuan().setShareToQq().setShareToQqZone().setShareToSina().withSms().withEmail()
                .setCloudFiles(cloudFiles).setSelectedFlags(selects).build()
        ShareDialogCaller.showShareDialog(activity, shareOption, Handler(),
                ShareConstants.buildShareFrom(1, 23))
        cancelEditMode()
        clearSelectList()
    }

    /**
     * 上传
     *
     */
    private fun doUpload() {
        // Reads local paths from column 3, starts a background task over them, shows the
        // added-to-transfers toast, then queues the upload.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_upload_click")
        val pathList = ArrayList<Uri>(selectedItems.size)
        val paths = ArrayList<String>()
        for (position in selectedItems) {
            val cursor = mNovelServiceShelfAdapter.cursor
            if (cursor != null && cursor.moveToPosition(position)) {
                val path = cursor.getString(3)
                pathList.add(FileNameUtils.getUri(path))
                paths.add(path)
            }
        }
        FindNeedAddCloudDataTask(paths, "findNeedAddCloudData").start()
        ToastUtil2.showToast(R.string.toast_added_to_transfer_list)

        val accountUtils = AccountUtils.getInstance()
        val bduss = accountUtils.getBduss()
        val accountUtils2 = AccountUtils.getInstance()
        val uid = accountUtils2.getUid()
        val listener = UploadProgressListener()
        val factory = UploadProcessorFactory(bduss, uid, listener)
        // Every path goes to the same fixed remote folder, and the toast maker is sized by the
        // number of paths.
        val taskInfo = UploadTaskInfo(pathList, UploadTaskCaller.getUploadToastMaker(pathList.size), "/我的资源",
                1)
        val uploadTaskManger = UploadTaskCaller.getUploadTaskManagerProxy(AccountUtils.getInstance()
                .getBduss(), AccountUtils.getInstance().getUid(), ITransferInterceptor {
            cancelEditMode()
            clearSelectList()
        })
        uploadTaskManger.startUpload(taskInfo, factory, null)
    }

    /**
     * Receives shelf query results. Failures go straight to the base class handling.
     */
    private inner class QueryShelfNovelResultReceiver(reference: NovelShelfFragment, handler: Handler) : BaseResultReceiver<NovelShelfFragment>(reference, handler, null) {

        override fun onFailed(reference: NovelShelfFragment, errType: ErrorType,
                                     errno: Int, resultData: Bundle): Boolean {
            return super.onFailed(reference, errType, errno, resultData)
        }

    }

    /**
     * 重命名
     *
     */
    private fun doRename() {
        // Uses only the first selected row, which matches the rename button being enabled for a
        // single item. A missing cloud record shows a loading toast and keeps edit mode.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_edit_rename_click")
        var cloudFile: CloudFile? = null
        val cursor = mNovelServiceShelfAdapter.cursor
        if (cursor != null && cursor.moveToPosition(selectedItems.first())) {
            val cloudFileId = cursor.getLong(1)
            val accountUtils = AccountUtils.getInstance()
            val bduss = accountUtils.getBduss()
            cloudFile = CloudFileDbHelper(bduss).queryCloudFile(activity,
                    cloudFileId.toString())
        }
        if (cloudFile == null) {
            SafeToast.makeText(activity, R.string.file_system_data_loading,
                    Toast.LENGTH_SHORT).show()
            return
        }
        val oldPath = cloudFile.getFilePath()
        val newPath = CloudFileUtils.getNewFilePath(oldPath, cloudFile.getFileName())
        val oldName = cloudFile.getFileName()
        // When the value named shareCount is positive, rename gets null as its path argument;
        // otherwise it gets newPath.
        val shareCount = cloudFile.getCategory()
        val createFolderHelper = FolderHelperCaller.getCreateFolderHelper(activity,
                RenameResultReceiver(this, Handler(), null), newPath, oldName, -1)

        if (shareCount > 0) {
            createFolderHelper.rename(null, cloudFile.isDir(), shareCount)
        } else {
            createFolderHelper.rename(newPath, cloudFile.isDir(), shareCount)
        }
        cancelEditMode()
        clearSelectList()
    }

    /**
     * 删除
     *
     */
    private fun doRemove() {
        // Refuses more than 100 selected items. Rows with novelType above 0 contribute the fs id
        // from column 9, and the others contribute the local path from column 10. If any row is a
        // cloud row, one request carries both lists; otherwise the local rows are deleted at once.
        // Edit mode closes right away in both cases, before any request returns.
        if(selectedItems.size > CLOUD_NOVEL_FROM_SHELF_MAX_NUM){
            ToastUtil2.showToast(R.string.novel_shelf_remove_max_num)
            return
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_edit_remove_click")
        val jsonArray = JsonArray()
        val localFileList : ArrayList<String> = ArrayList<String>() //本地小说的path列表
        val  listIds: ArrayList<String> = ArrayList<String>()   //网盘小说的fsd列表
        var isCloudNovel = false
        for (position in selectedItems) {
            val cursor = mNovelServiceShelfAdapter.cursor
            if (cursor != null && cursor.moveToPosition(position)) {
                // Columns are read by position, so 1, 3, 7, 9 and 10 must match the order of the
                // shelf list query projection.
                val novelType = cursor.getInt(7)
                if(novelType > 0){
                    isCloudNovel = true
                    val fsId = cursor.getLong(9)
                    jsonArray.add(fsId.toString())
                    listIds.add(fsId.toString())
                }else{
                    localFileList.add(cursor.getString(10))
                }
            }
        }
        if(isCloudNovel) {
            Logger2.d(TAG,"先发请求")
            val service = NovelService()
            // The receiver is bound to the main looper, so its callbacks run on the UI thread.
            service.removeNovelFromShelf(BaseApplication.mContext, RemoveShelfNovelResultReceiver(this,listIds, localFileList, Handler(Looper.getMainLooper())), jsonArray.toString())
        }else {
            Logger2.d(TAG,"直接删除")
            val flag = NovelShelfDbHelper().deleteLocalNovelFromShelf(localFileList)
            // After the shelf rows are deleted, the stored local novel entries for the same paths
            // are bulk-updated with false.
            NovelShelfDbHelper().bulkUpdateLocalNovels(BaseApplication.mContext, null, localFileList, false)
            showToastForRemove(flag)
        }
        cancelEditMode()
        clearSelectList()
    }

    /**
     * Chooses the success or failure toast from the local delete result.
     */
    private fun showToastForRemove(flag: Boolean) {
        if (flag) {
            SafeToast.makeText(activity, R.string.remove_from_shelf_success,
                    Toast.LENGTH_SHORT).show()
        } else {
            SafeToast.makeText(activity, R.string.remove_from_shelf_fail,
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Back in edit mode only leaves edit mode; otherwise it finishes the host activity. It always
     * returns true, so the key is always consumed.
     */
    override fun onBackKeyPressed(): Boolean {
        if (isViewMode == 2) {
            cancelEditMode()
            clearSelectList()
            return true
        }

        activity?.finish()
        return true
    }

    /**
     * Unregisters the handler registered in onCreate and releases the title bar.
     */
    override fun onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy")
        super.onDestroy()
        HandlerUtils.unregister(mTransferHandler)
        mServiceTitleBar?.onDestroy()
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy")
    }

    /**
     * Forwards list messages to the shared presenter together with the host activity, which must
     * not be null here.
     */
    public fun handleNovleList(msg: Message){
        NovelPresenter.instance.handleNovelListMsg(msg, activity!!)
    }

    /**
     * Forwards only when the host is a NovelServiceMainActivity.
     */
    private fun enableSwitchTab(enable: Boolean) {
        if (activity != null && activity is NovelServiceMainActivity) {
            (activity as NovelServiceMainActivity).enableSwitchTab(enable)
        }
    }
    /**
     * Receives messages for this fragment through ActivityHandler. It drops everything while the
     * host is finishing and forwards only what 110.
     */
    private class NovelShelfHandler(reference: NovelShelfFragment) : ActivityHandler<NovelShelfFragment>(reference) {
        override  fun handleMessage(reference: NovelShelfFragment, msg: Message) {
            dispatchNovelMessage(reference, msg)
        }

        protected fun dispatchNovelMessage(reference: NovelShelfFragment, msg: Message) {
            if (reference.getActivity() != null && reference.activity!!.isFinishing) {
                return
            }
            if (msg.what == 110) {
                reference.handleNovleList(msg)
            }
        }
    }


    /**
     * Called by the adapter to decide how each item is drawn.
     */
    public override fun getViewMode(): Int {
        return isViewMode
    }

    public override fun setViewMode(mViewMode: Int) {
        isViewMode = mViewMode
    }

    /**
     * Looks up the adapter position in the selection set.
     */
    public override fun isSelected(pos: Int): Boolean {
        return selectedItems.contains(pos)
    }

    /**
     * Tapping an item's selection circle enters edit mode and toggles that item in one step.
     */
    public override fun onCircleClick(position: Int) {
        swithToEditMode()
        selectItem(position)
    }

    /**
     * In edit mode a tap toggles the item. In normal mode a tap opens the book unless an animation
     * is running, and taps less than a second apart are dropped. For example, taps at 0, 600, 1500
     * and 2700 ms: 0 opens, 600 is dropped and moves the reference to 600, 1500 is dropped because
     * the gap is only 900, and 2700 opens.
     */
    public override fun onItemClick(position: Int, view: View) {
        if (isViewMode == 0) {
            if(mAnimationRunning) {
                return
            }
            val currentTime = System.currentTimeMillis()
            if(currentTime - lastClickTime > DOUBLE_TIME){
                lastClickTime = currentTime
                this.position = position
                openBook(position, view)
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_novel_click")
                // The adapter returns its cursor moved to this row, and column 7 holds novelType.
                // Negative, 1 and 2 each log a different event.
                val cursor = mNovelServiceShelfAdapter.getItem(position) as Cursor
                val novelType = cursor.getInt(7)
                if(novelType < 0){
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_local_novel_click")
                }else if( novelType == 1){
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_cloud_novel_click")
                }else if( novelType == 2){
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_legal_novel_click")
                }
            }else{
                lastClickTime = currentTime
            }
        } else {
            selectItem(position)
        }

    }

    /**
     * Blocked entirely when the permission check returns true. Otherwise it prepares the reader
     * environment and TTS info, sets needToTop, and sizes the animation from the tapped cover. It
     * then resolves a local file for the item and passes it to realOpenBook, or hands off when no
     * file exists.
     */
    private fun openBook(position: Int, cover: View){
        if (PermissionGroupCaller.isPermissionGroupPermission(activity)) {
            return
        }
        val configString = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NOVEL_CONFIG)
        val configNovel = ConfigNovel(configString)
        BDReaderOpenHelper.getInstance().initEnv(BaseApplication.getContext())
        NovelService().transTTSInfo(BaseApplication.mContext, null, ConfigNovel.objectToJson(configNovel))
        needToTop = true
        if (this::config.isInitialized) {
            if (config.getShelfCoverAniShow()) {
                prepareAnimation(cover)
            }
        }

        currentOpenNoveItem = mNovelServiceShelfAdapter.getNovelItem(position)

        // The presenter decides from novelType whether the item is read from its own local path,
        // in the else branch below. Type 2 asks the presenter for a local file and falls back to
        // openPmallNovel when the path is empty.
        if(!mNovelShelfPresenter.isNegativeIndex(currentOpenNoveItem.novelType)) {
            if(currentOpenNoveItem.novelType == 2){
                val path = mNovelShelfPresenter.getLocalFilePath(currentOpenNoveItem)
                if(path.length > 0) {
                    currentOpenNoveItem.localPath = path
                    realOpenBook()
                }else{
                    NovelOpenHelper().openPmallNovel(activity!!, currentOpenNoveItem, FROM_SHELF)
                }
                return
            }
            // Other cloud items are looked for under the preview folder plus their remote path.
            // When no file is there, the presenter handles the item instead of opening it.
            var path = "${StorageConfigUtil.previewFolder}${currentOpenNoveItem.remotePath}"
            val  file = File(path)
            if(!file.exists()){
                mNovelShelfPresenter.handleItemClick(currentOpenNoveItem)
            }else {
                currentOpenNoveItem.localPath = path
                realOpenBook()
            }
        }else {
            // Local items must exist at their stored path. Otherwise the missing-file dialog is
            // shown for that item's md5.
            currentOpenNoveItem = mNovelServiceShelfAdapter.getNovelItem(position)
            val path = currentOpenNoveItem.localPath
            val  file = File(path)
            if(!file.exists()){
                mNovelShelfPresenter.showFileNotExistsDialog(arrayListOf(currentOpenNoveItem.md5))
            }else{
                realOpenBook()
            }
        }
    }

    /**
     * With the animation enabled, this only starts it, and the book opens in onAnimationEnd.
     * Without it, the book opens directly, type 2 through openPmallNovel.
     */
    private fun realOpenBook() {
        if (this::config.isInitialized) {
            if (config.getShelfCoverAniShow()) {
                startAnimation()
                return
            }
        }
        if (currentOpenNoveItem!!.novelType == 2) {
            NovelOpenHelper().openPmallNovel(activity!!, currentOpenNoveItem, FROM_SHELF)
        } else {
            NovelOpenHelper().openNovelItem(currentOpenNoveItem, FROM_SHELF)
        }
    }
    /**
     * A long press in normal mode enters edit mode with that item selected. In edit mode it leaves
     * edit mode and clears the selection. It always reports the press as consumed.
     */
    public override fun onItemLongClick(position: Int): Boolean {
        if (isViewMode == 0) {
            swithToEditMode()
            selectItem(position)
        } else {
            cancelEditMode()
            clearSelectList()
        }
        return true
    }
    /**
     * A double tap on the title bar jumps the list to its first row.
     */
    public override fun onDoubleClick(v: View) {
        mGridLayoutManager!!.scrollToPositionWithOffset(0, 0)
    }

    /**
     * Opens the transfer list screen from the title bar's transfer icon.
     */
    override fun onTransClick(v: View) {
        Logger2.d(TAG, "onTransClick")
        NovelTransferActivity.startActivity(activity!!)
    }

    /**
     * Acts only on request code 101 with result code 100, and only after an item has been opened.
     * The item takes its new path from the LOCAL_PATH extra and is then opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger2.d(TAG, "resultCode:" + resultCode + ", requestCode" + requestCode)
        if(resultCode == RESULT_CODE && requestCode == REQUEST_CODE && ::currentOpenNoveItem.isInitialized){
            currentOpenNoveItem.localPath = intent?.getStringExtra(LOCAL_PATH)!!
            realOpenBook()
        }
    }
    /**
     * Receives rename results. On success it updates the shelf row to the new path and name; on
     * failure it returns false without the base class handling.
     */
    class RenameResultReceiver : BaseResultReceiver<NovelShelfFragment> {

        constructor (reference: NovelShelfFragment, handler: Handler, callback: ReceiverCallback?) : super(reference, handler, callback)

        override fun onSuccess(reference: NovelShelfFragment, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            resultData?.let {
                // The keys read here must match the ones written by the rename flow that sends
                // this result.
                val oldPath = resultData!!.getString("rename_oldPath")
                val newPath = resultData!!.getString("rename_newPath")
                val newName = resultData!!.getString("rename_newFileName")
                val novelShelfDbHelper = NovelShelfDbHelper()
                novelShelfDbHelper.updateCloudNovelName(oldPath, newPath, newName)
            }
        }

        override fun onFailed(reference: NovelShelfFragment, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            return false
        }
    }

    /**
     * Cancels and drops both animations, so no end callback touches the view after it is
     * destroyed.
     */
    override fun onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView")
        super.onDestroyView()
        threeDAnimation?.cancel()
        scaleAnimation?.cancel()
        threeDAnimation = null
        scaleAnimation = null
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView")
    }

    /**
     * Shared ids, keys and limits. The loader ids must stay distinct because onLoadFinished
     * switches on them.
     */
    companion object {
        const val TAG = "NovelShelfFragment"
        const val NOVEL_SHELF_DOWNLOAD = 1
        const val LOADER_NOVEL_SHELF = 1

        const val FROM_SHELF = "file_shelf"

        /**
         * Upload task loader ids, separate from the shelf loader id 1.
         */
        const val FAILTASKLOADERID = 1007
        const val PROCESSINGTASKLOADERID = 1006

        const val NOVEL_ITEM_DATA = "novel_item_data"
        const val INI_CONTENT_BACKGROUND = "ini_content_background"
        /**
         * Type ids for the two menu entries, matched in dealOnClick, setOptionButtomEnable and
         * setOptionSchemaType.
         */
        const val MORE_OPTIONS_MANAGER_SHELF_TYPE = 1004		//管理按钮
        const val MORE_OPTIONS_CHANGE_LIST_VIEW_TYPE = 1005	//切换视图
        const val FROM_NETDISK = "file_form_netdisk"
        const val FROM_LOCAL = "file_form_local"
        const val FROM_FRIENDS = "file_friends"
        const val FROM_PMALL = "file_from_pmall"
        /**
         * Most items doRemove accepts in one removal.
         */
        const val CLOUD_NOVEL_FROM_SHELF_MAX_NUM = 100
        /**
         * Request and result codes onActivityResult requires before it reads the LOCAL_PATH extra.
         */
        const val REQUEST_CODE = 101
        const val RESULT_CODE = 100
        const val LOCAL_PATH = "localpath"
        const val BDREADER_FIRST_ADD_SHELF = "bdreader_first_add_shelf"
        const val LOCAL_NOVEL_INDEX = 0
        const val NETDISK_NOVEL_INDEX = 1
        const val RTN_CODE_PICK_FILE = 0
    }


}
