/*
 * Hosts a category feed screen: a tab strip and a ViewPager kept in step, plus header shortcuts,
 * one-time hints and recommendation popups. initData wires the view models and starts the tab
 * load; the tab-list observer switches between the loading, failed and normal styles and, on a
 * non-empty result, fills the pager and then the tabs. Category ids flow through
 * currentTabLiveData: the full-category screen's result, the default category and each tab
 * selection post an id, and its observer maps the id back to a tab through mTabMap. Flags in the
 * preferences opened with Account keep the hall tip and the recommendation toast from showing
 * again once they are dismissed or shown.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.util.ArrayMap
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.api.ServerFlowState
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedPagerAdapter
import com.baidu.netdisk.tradeplatform.index.ui.IndexActivity
import com.baidu.netdisk.tradeplatform.index.viewmodel.IndexCfgViewModel
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.ToastUtil
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.dialog.CloseButtonDialog
import com.baidu.netdisk.tradeplatform.library.view.widget.EmptyView
import com.baidu.netdisk.tradeplatform.library.view.widget.LoadingView
import com.baidu.netdisk.tradeplatform.library.view.widget.addCustomTab
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.show
import com.baidu.netdisk.tradeplatform.library.view.widget.wrapTabIndicatorToContent
import com.baidu.netdisk.tradeplatform.library.view.widget.business.PlayEntry
import com.baidu.netdisk.tradeplatform.personal.ui.view.PersonalCenterActivity
import com.baidu.netdisk.tradeplatform.privilege.viewmodel.VipObtainFreelyViewModel
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct
import com.baidu.netdisk.tradeplatform.recommend.view.PopupNewGuideView
import com.baidu.netdisk.tradeplatform.recommend.view.PopupRecommendView
import com.baidu.netdisk.tradeplatform.search.ui.view.SearchResultActivity
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.xray.agent.instrument.Instrumented

/**
 * FeedActivity starts FeedAllTabActivity with the request code, and that screen returns the
 * response code when a category is picked. onActivityResult acts only when both codes match.
 */
const val ALL_TAB_REQUEST_CODE = 1001
const val ALL_TAB_RESPONSE_CODE = 1002

/**
 * Registers itself as the tab listener in bindTab, so tab selection drives the pager, the
 * current-id LiveData and the stats counters.
 */
@Instrumented
@Tag("FeedActivity")
class FeedActivity : TradePlatformActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Nullable and set in initData, so the popup and red-dot calls use ?. and are skipped if they
     * run before initData.
     */
    private var cfgViewModel: IndexCfgViewModel? = null

    /**
     * initData must run before initUi, because initUi reads cfgViewModel for the popup setup and
     * that field is only assigned in initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_feed)
        window.immerseStatusBar()
        initData()
        initUi()
    }

    override fun isActivityDark(): Boolean {
        return true
    }

    /**
     * A missing extra falls back to id 1, and a null data Intent posts null, which matches no tab.
     * The posted id reaches the currentTabLiveData observer, which selects the matching tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ALL_TAB_REQUEST_CODE && resultCode == ALL_TAB_RESPONSE_CODE) {
            mFeedViewModel.currentTabLiveData.postValue(data?.getIntExtra("current_cid_key", 1))
        }
    }

    private fun initUi() {
        // The adapter starts with no categories. bindPager fills it once the tab list arrives.
        findViewById<ViewPager>(R.id.feed_pager)?.adapter = FeedPagerAdapter(supportFragmentManager)
        findViewById<ImageButton>(R.id.feed_sift).setOnClickListener {
            StatsManager().count(this@FeedActivity, StatsInfo("click_home_feed_all_category"))
            showSelectDialog()
        }
        findViewById<ConstraintLayout>(R.id.feed_title_bar_search).setOnClickListener {
            startActivity(  Intent(this, SearchResultActivity::class.java))
        }
        findViewById<TextView>(R.id.title_bar_resource_text).setOnClickListener {
            setTipsGone()
            startActivity(Intent(this, IndexActivity::class.java))
            StatsManager().count(this@FeedActivity, StatsInfo("click_home_feed_all_resourse"))
        }
        findViewById<ImageView>(R.id.main_hall_personal_info).setOnClickListener {
            startActivity(Intent(this, PersonalCenterActivity::class.java))
            StatsManager().count(this@FeedActivity, StatsInfo("click_main_hall_person_center"))
        }
        findViewById<PlayEntry>(R.id.feed_goto_play_page).init(this, from = "mainHall")
        findViewById<PlayEntry>(R.id.feed_goto_play_page).setPadding(27,0,27,0)
        // The hall tip shows only while MALL_HALL_TIP is unset. Tapping it, tapping the resource
        // entry or the 5-second timer all go through setTipsGone, which hides it and sets the flag
        // so it never returns.
        val view = findViewById<TextView>(R.id.main_hall_tips)
        if (!sharePreferences(this, Account).getBoolean(MALL_HALL_TIP, false) && view != null) {
            view?.visibility = View.VISIBLE
            view?.setOnClickListener {
                setTipsGone()
            }
            // Any earlier pending hide is removed before the new one is posted, so only one timer
            // is live. onDestroy removes it again.
            tipsHandler.let { handler ->
                handler.removeCallbacks(tipsTask)
                handler.postDelayed(tipsTask, 5000L)
            }
        }
        // On the first visit only the toast shows and the flag is set. The popup handler and the
        // recommendation load are wired only on later visits, so a first launch never shows a
        // recommendation popup.
        val shouldShow = !sharePreferences(this, Account)
                .getBoolean(PERSONAL_RECOMMEDN_TIP, false)
        if (shouldShow) {
            ToastUtil.showToast(this, getString(R.string.personal_recommend_toast_content), Toast.LENGTH_LONG)
            sharePreferences(this, Account)
                    .edit()
                    .putBoolean(PERSONAL_RECOMMEDN_TIP, true)
                    .apply()
        } else {
            cfgViewModel?.handlerPopupEvent(this, this::handlerPopupEvent)
            cfgViewModel?.loadRecommend(false)
        }
    }

    /**
     * Hides the tip and saves MALL_HALL_TIP = true, so the check in initUi skips the tip on every
     * later launch.
     */
    private fun setTipsGone() {
        findViewById<TextView>(R.id.main_hall_tips).visibility = View.GONE
        sharePreferences(this, Account).edit().putBoolean(MALL_HALL_TIP, true).apply()
    }

    /**
     * Assigned in initData before any observer, click or result callback can read it.
     */
    private lateinit var mFeedViewModel: FeedViewModel

    private fun initData() {
        cfgViewModel = ViewModelProviders
                .of(this)
                .get(IndexCfgViewModel::class.java)
        mFeedViewModel = ViewModelProviders
                .of(this)
                .get(FeedViewModel::class.java)
        // LOADING shows the spinner and the two error states show the empty view with a reload
        // button. Any other state leaves the screen as it is.
        mFeedViewModel.tabListLiveData.observe(this, Observer {
            it?.apply {
                when (state) {
                    ServerFlowState.LOADING -> {
                        changeLoadingStyle()
                    }
                    ServerFlowState.FINISH -> {
                        changeNormalStyle()
                        // A null or empty list still hides the loading view but binds nothing, so
                        // the pager and tab strip stay as they were.
                        netResult?.takeIf {
                            it.size > 0
                        }?.let {
                            // The pager is filled first because binding the tabs selects one, and
                            // onTabSelected moves the pager to that tab's position.
                            bindPager(it)
                            bindTab(it)
                        }
                    }
                    ServerFlowState.SERVER_ERROR -> {
                        changeFailedStyle(State.SERVER_ERROR)
                    }
                    ServerFlowState.NET_ERROR -> {
                        changeFailedStyle(State.NET_ERROR)
                    }
                    else -> {

                    }
                }
            }
        })
        // Turns a posted category id into a tab through mTabMap. An id with no tab, or null,
        // selects nothing.
        mFeedViewModel.currentTabLiveData.observe(this, Observer {
            mTabMap.get(it)?.select()
        })
        // The loading style is shown before the request starts, so the first LOADING or result
        // emission finds the screen already in its loading state.
        changeLoadingStyle()
        mFeedViewModel.getTabData()
        ViewModelProviders.of(this).get(VipObtainFreelyViewModel::class.java)
                .queryVipEnjoyFreelyInfo(this)
        cfgViewModel?.queryVipPrivilegeTipStatus()
        ProductManager().config(applicationContext, false, null)
    }

    /**
     * Holds the list index of the category marked default, not its id. It is only set when a
     * default exists, so it keeps its value across rebinds.
     */
    private var mFirstSubCid = 0
    internal var mTabMap = ArrayMap<Int, TabLayout.Tab>()
    /**
     * Rebuilds the strip from scratch: it drops the listeners, the tabs and the id map, then adds
     * one custom tab per category in list order. That order keeps tab positions equal to pager
     * positions.
     */
    private fun bindTab(data: ArrayList<FeedViewModel.TABCategory>) {
        findViewById<TabLayout>(R.id.feed_tab_list)?.apply {
            clearOnTabSelectedListeners()
        }
        findViewById<TabLayout>(R.id.feed_tab_list).apply {
            removeAllTabs()
        }
        mTabMap.clear()
        findViewById<TabLayout>(R.id.feed_tab_list)?.apply {
            clearOnTabSelectedListeners()
        }
        // The listener is attached before any tab is added, so the automatic selection of the
        // first tab added to an empty TabLayout already reaches onTabSelected.
        findViewById<TabLayout>(R.id.feed_tab_list).addOnTabSelectedListener(this)
        data.forEachIndexed { index, subCategory ->
            findViewById<TabLayout>(R.id.feed_tab_list).addCustomTab(R.layout.tradeplatform_homefeed_tab) { tab, view ->
                view.findViewById<TextView>(R.id.tab_text)?.text = subCategory.name
                // 以 category id 作为 tab 的 tag，并记录 id 与 tab 的对应关系
                tab.tag = subCategory.id
                // Each tab's tag and map key are the category id. onTabSelected reads the tag
                // back, and the currentTabLiveData observer looks up the map.
                mTabMap.put(subCategory.id, tab)
            }
            // Posting the default id lets the observer select that tab once the LiveData
            // dispatches, in addition to the index-based select below.
            if (subCategory.isDefault == 1) {
                mFirstSubCid = index
                mFeedViewModel.currentTabLiveData.postValue(subCategory.id)
            }
        }

        findViewById<ImageButton>(R.id.feed_sift).visibility = View.VISIBLE
        // measure(0, 0) measures the sift button with no size limits, giving its natural width
        // even before layout.
        findViewById<ImageButton>(R.id.feed_sift).measure(0,0)
        // The button width minus 28dp sets the width of an extra, blank trailing tab. For example,
        // a 120px button at density 3 gives 120 - 84 = 36px.
        val i = (findViewById<ImageButton>(R.id.feed_sift).measuredWidth.toFloat() - resources.displayMetrics.density *28 ).toInt()
        findViewById<TabLayout>(R.id.feed_tab_list).addTab(findViewById<TabLayout>(R.id.feed_tab_list).newTab().apply { customView = View(this@FeedActivity).apply {
            // Negative results are clamped to 0. The height -1 is MATCH_PARENT.
            layoutParams = LinearLayout.LayoutParams(if (i <= 0) {
                0
            } else {
                i
            },-1)
        }
        })
        (resources.displayMetrics.density * 14).toInt().let {
            // The indicator is wrapped to the content with 14dp on each side, which is 28px at
            // density 2.
            findViewById<TabLayout>(R.id.feed_tab_list).wrapTabIndicatorToContent(it,it)
        }


        // Index 0 is skipped because the first tab is already selected when it is added.
        if (mFirstSubCid > 0) {
            findViewById<TabLayout>(R.id.feed_tab_list).getTabAt(mFirstSubCid)?.select()
        }
    }

    /**
     * The old page listener is removed before a new one is added, so repeated results do not stack
     * listeners that select tabs twice.
     */
    private fun bindPager(data: ArrayList<FeedViewModel.TABCategory>) {
        findViewById<ViewPager>(R.id.feed_pager)?.clearOnPageChangeListeners()
        (findViewById<ViewPager>(R.id.feed_pager)?.adapter as? FeedPagerAdapter)?.data = data
        findViewById<ViewPager>(R.id.feed_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping the pager selects the tab at the same position. This relies on tabs being
            // added in the same order as the pager data.
            override fun onPageSelected(position: Int) {
                findViewById<TabLayout>(R.id.feed_tab_list)?.getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // The adapter is told its data changed so the pages are rebuilt for the new list.
        findViewById<ViewPager>(R.id.feed_pager)?.adapter?.notifyDataSetChanged()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Restores the 16 text size that onTabSelected enlarged to 18.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tab_text)?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tradeplatform_text_size_16))
        }
    }

    /**
     * Tab selection is the single path that moves the pager, posts the current id, asks the view
     * model to update that tab and counts clicks. Pager swipes and posted ids also come here
     * through select().
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) return
        tab?.customView?.findViewById<TextView>(R.id.tab_text)?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tradeplatform_text_size_18))
        }
        findViewById<ViewPager>(R.id.feed_pager)?.setCurrentItem(tab.position, true)
        // A tab without an Int tag, such as the blank spacer tab, posts null and passes null to
        // updateTabData.
        mFeedViewModel.currentTabLiveData.postValue(tab?.tag as? Int)
        mFeedViewModel.updateTabData(tab?.tag as? Int)
        StatsManager().count(this@FeedActivity, StatsInfo("click_home_feed_all_tab"))
        (tab?.tag as? Int)?.let {
            // Besides the general tab click, ids 1, 2 and 3 each count their own event. Other ids
            // count only the general one.
            if (it == ATTENTION_TAB_ID) {
                StatsManager().count(this@FeedActivity,
                        StatsInfo("click_home_feed_attention_tab"))
            } else if (it == RECOMMEND_TAB_ID) {
                StatsManager().count(this@FeedActivity,
                        StatsInfo("click_home_feed_recommend_tab"))
            } else if (it == VIP_TAB_ID) {
                StatsManager().count(this@FeedActivity,
                        StatsInfo("click_home_feed_vip_tab"))
            }
        }
    }

    /**
     * Keys in the preferences opened with Account. Each is set to true once the matching hint has
     * been handled.
     */
    private val MALL_HALL_TIP = "mall_hall_tip"
    private val PERSONAL_RECOMMEDN_TIP = "personal_recommend_tip"

    // 对应 tab 的 category id
    private val ATTENTION_TAB_ID = 1
    /**
     * Category ids that the tab stats compare against the tab tags.
     */
    private val RECOMMEND_TAB_ID = 2
    private val VIP_TAB_ID = 3

    private fun showSelectDialog() {
        // Passes the current id and the loaded list, either of which may be null. A pick comes
        // back through onActivityResult.
        startActivityForResult(FeedAllTabActivity.getIntent(this, mFeedViewModel.currentTabLiveData.value, mFeedViewModel.tabListLiveData.value?.netResult), ALL_TAB_REQUEST_CODE)
    }

    private val tipsRunnable: () -> Unit = {
        setTipsGone()
    }

    /**
     * Created during construction on the main thread, so the delayed tip hide runs on the main
     * thread.
     */
    private val tipsHandler = Handler()
    /**
     * A single Runnable instance is kept so removeCallbacks in initUi and onDestroy can find the
     * posted task.
     */
    private val tipsTask = Runnable { tipsRunnable() }

    /**
     * 根据推荐类型弹出新手引导或推荐商品弹窗
     */
    private fun handlerPopupEvent(recommend: RecommendProduct) {
        // recType 4 picks the guide dialog and every other value picks the product dialog. Both
        // are reported as shown.
        if (recommend.recType == 4) {
            showNewGuideDialog(recommend)
            reportDialogShown(recommend)
        } else {
            showRecommendProductDialog(recommend)
            reportDialogShown(recommend)
        }
    }

    private fun showNewGuideDialog(recommend: RecommendProduct) {
        // Declared as null first so the click lambda can dismiss the dialog that is assigned just
        // below. The lambda only runs after a click, by which time the dialog is set.
        var dialog: CloseButtonDialog? = null
        val recommendDialog = PopupNewGuideView(this)
        recommendDialog.setData(recommend, {
            it.goDetail(this)
            dialog?.dismiss()
            StatsManager().count(this, StatsInfo("click_new_guide_popup_open"))
        })
        // The close callback dismisses the dialog and counts the close. The open path counts its
        // own click.
        dialog = CloseButtonDialog(this, recommendDialog, true) {
            it.dismiss()
            StatsManager().count(this, StatsInfo("click_new_guide_popup_close"))
        }
        dialog.show()
        StatsManager().count(this, StatsInfo("show_new_guide_popup"))
    }

    private fun showRecommendProductDialog(recommend: RecommendProduct) {
        var dialog: CloseButtonDialog? = null
        val recommendDialog = PopupRecommendView(this)
        recommendDialog.setData(recommend, {
            // The first callback hands the view and the clicked item to cfgViewModel. The second
            // opens the detail page and dismisses the dialog.
            cfgViewModel?.componentRequest(true, recommendDialog, it)
        }, {
            it.goDetail(this)
            dialog?.dismiss()
        })
        dialog = CloseButtonDialog(this, recommendDialog, true)
        dialog.show()
        StatsManager().count(this, StatsInfo("show_main_hall_popup"))
    }

    private fun reportDialogShown(recommend: RecommendProduct) {
        // Reports only when bannerId converts to a Long. A missing recommendPlace is sent as -1.
        recommend.bannerId?.toLong()?.let { bannerId ->
            SupportManager().recommendReport(applicationContext, null,
                    recommend.recommendPlace?.toInt() ?: -1, bannerId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queried on every resume, so the red dot tracks records consumed on other screens.
        cfgViewModel?.getUnConsumedRecordState(this, unConsumedRedDotObserver)
    }

    private val unConsumedRedDotObserver = Observer<Boolean?> { hasUnConsumed ->
        findViewById<View>(R.id.view_personal_red_dot)?.let {
            // The dot shows if unconsumed records exist or if config_show_commission_red_point is
            // 1. An absent key counts as 1, so the dot shows by default.
            it.show(hasUnConsumed == true
                    || sharePreferences(this)?.getInt("config_show_commission_red_point", 1) == 1)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending tip hide so it cannot run setTipsGone after the activity is destroyed.
        tipsHandler.let { handler ->
            handler.removeCallbacks(tipsTask)
        }
    }

    private fun changeLoadingStyle() {
        findViewById<LoadingView>(R.id.feed_loading_view)?.show()
        findViewById<EmptyView>(R.id.feed_empty_view)?.gone()
    }

    private fun changeNormalStyle() {
        findViewById<LoadingView>(R.id.feed_loading_view)?.gone()
        findViewById<EmptyView>(R.id.feed_empty_view)?.gone()
    }

    /**
     * Network errors get the load-fail icon and text, and every other state gets the server-error
     * ones. Both offer a reload button.
     */
    private fun changeFailedStyle(state: State = State.NET_ERROR) {
        findViewById<LoadingView>(R.id.feed_loading_view)?.gone()
        findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
            show()
        }

        when (state) {
            State.NET_ERROR -> {
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setText(R.string.tradeplatform_main_loading_error)
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setButtonText(R.string.tradeplatform_reload)
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setButtonClick(View.OnClickListener {
                        // Reload calls getTabData again. This method does not switch back to the
                        // loading style itself.
                        mFeedViewModel.getTabData()
                    })
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    showButton(true)
                }
            }
            else -> {
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setImageRes(R.drawable.tradeplatform_icon_server_error)
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setText(R.string.tradeplatform_server_error_info)
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setButtonText(R.string.tradeplatform_reload)
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    setButtonClick(View.OnClickListener {
                        mFeedViewModel.getTabData()
                    })
                }
                findViewById<EmptyView>(R.id.feed_empty_view)?.apply {
                    showButton(true)
                }
            }
        }
    }
}
