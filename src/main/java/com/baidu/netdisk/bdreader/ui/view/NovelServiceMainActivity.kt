/*
 * Tab host for the novel service: a shelf tab always, plus a bookstore tab only when the server
 * novel config enables it. initHeadView creates the shared NovelServiceTitleBar before the base
 * class sets up the header. When a page is selected, each tab's initTitleBar then reconfigures
 * that bar. The start tab comes from the fragment_index extra in onCreate, and onNewIntent
 * switches tabs when a later intent carries one. Back presses, activity results and restarts are
 * passed to the relevant fragment, and startNovelSerivceActivity builds the launching intent.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.netdisk.MultitabActivity
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.ui.view.titlebar.NovelServiceTitleBar
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.webview.hybrid.action.IWebViewListener
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import kotlin.jvm.JvmStatic

/**
 * 小说服务平台
 */
@Route(path = "/novel/native/novel/NovelServiceMainActivity")
@Instrumented
class NovelServiceMainActivity : MultitabActivity(), IWebViewListener {

    private var mCanSwitchTab: Boolean = true//能否滑动
    /**
     * Set in initHeadView; fragments read it through getServiceTitleBar, so that must run first.
     */
    private lateinit var mServiceTitleBar: NovelServiceTitleBar
    private lateinit var mShelfFragment : NovelShelfFragment
    /**
     * Assigned only when the server config shows the bookstore.
     */
    private lateinit var mBookStoreFragment : NovelBookStoreFragment
    /**
     * Looked up in initView and handed to the shelf fragment for its animation.
     */
    private var mContent : ImageView? = null
    private var mFirst : ImageView? = null

    override fun initView() {
        super.initView()
        mContent = findViewById(R.id.img_content) as ImageView
        mFirst = findViewById(R.id.img_first) as ImageView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        // A missing extra or null intent falls back to the shelf tab, index 0.
        switchFragment(intent?.getIntExtra(FRAGMENT_INDEX, INDEX_NOVEL_SHELF) ?: INDEX_NOVEL_SHELF)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // -1 means no tab was requested, so the current tab stays.
            val index = intent.getIntExtra(FRAGMENT_INDEX, -1)
            if (index != -1) {
                switchFragment(index)
            }
        }
    }


    override fun initHeadView() {
        mServiceTitleBar = NovelServiceTitleBar(this)
        // Assigned before super.initHeadView so the base class's header setup works on this title
        // bar instance.
        mTitleBar = mServiceTitleBar
        super.initHeadView()
    }

    override fun initFragment() {
        mShelfFragment = NovelShelfFragment()
        val shelfTabInfo = TabInfo(getResources().getString(R.string.novel_shelf), mShelfFragment)
        mShelfFragment.setAnimationImageView(mContent,mFirst)
        mFragmentMap.put(INDEX_NOVEL_SHELF, shelfTabInfo)
        // If the config hides the bookstore, the map holds only the shelf entry.
        val configNovel = ConfigNovel(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NOVEL_CONFIG)) //服务端开关，是否显示书城
        if (configNovel.isShowBookStore()) {
            mBookStoreFragment = NovelBookStoreFragment()
            val bookStoreTabInfo = TabInfo(getResources().getString(R.string.novel_book_store), mBookStoreFragment)
            mFragmentMap.put(INDEX_NOVEL_BOOK_STORE, bookStoreTabInfo)
        }
        // Follows the map: 2 with the bookstore, 1 without.
        mFragmentCount = mFragmentMap.size
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Positions are compared with the INDEX constants, which are also the map keys, so the two
        // must stay aligned.
        when (position) {
            INDEX_NOVEL_SHELF    // 书架
            -> {
                (getCurrentFragment() as NovelShelfFragment).initTitleBar()
            }
            INDEX_NOVEL_BOOK_STORE   // 书城
            -> {
                (getCurrentFragment() as NovelBookStoreFragment).initTitleBar()
                // Records a statistics op every time the bookstore tab is selected.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_book_store_click")
            }
        }
    }

    /**
     * 获取标题栏
     */
    fun getServiceTitleBar(): NovelServiceTitleBar {
        return mServiceTitleBar
    }

    override fun onBackPressed() {
        // The fragment's return value is ignored; the bookstore fragment, for one, finishes the
        // activity.
        if (getCurrentFragment() != null) {
            getCurrentFragment()?.onBackKeyPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 设置能否滑动
     */
    fun enableSwitchTab(enble: Boolean) {
        // Null-safe, so nothing happens when there is no view pager.
        getViewPager()?.setCanScroll(enble)
    }


    override fun getWebView(): WebView? {
        // Delegates to the bookstore fragment, which is only created when the config enables it.
        return mBookStoreFragment.getWebView()
    }

    override fun onRestart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onRestart")
        super.onRestart()
        // Only the shelf fragment is told about restarts.
        mShelfFragment.onRestart()
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onRestart")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the shelf fragment only while it is the current tab; otherwise only the
        // base class handles them.
        if (getCurrentFragment() != null && getCurrentFragment() is NovelShelfFragment){
            (getCurrentFragment() as NovelShelfFragment).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Looks the view up on each call instead of returning the cached mFirst.
     */
    fun getCoverImage() : ImageView{
        return findViewById(R.id.img_first) as ImageView
    }

    fun getContentImage() : ImageView {
        return findViewById(R.id.img_content) as ImageView
    }

    override fun isActivityDark(): Boolean {
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {

        const val INDEX_NOVEL_SHELF: Int = 0 // 小说书架

        const val INDEX_NOVEL_BOOK_STORE: Int = 1 // 小说书城

        /**
         * Intent extra holding the tab index, read in onCreate and onNewIntent.
         */
        const val FRAGMENT_INDEX = "fragment_index"

        /**
         * Puts the tab index under FRAGMENT_INDEX. onCreate reads it for a new instance, and
         * onNewIntent reads it when the intent reaches an existing instance.
         */
        @JvmStatic
        fun startNovelSerivceActivity(activity: Activity, index : Int) {
            val intent = Intent()
            intent.setClass(activity, NovelServiceMainActivity::class.java)
            intent.putExtra(FRAGMENT_INDEX,index)
            activity.startActivity(intent)
        }
    }

}
