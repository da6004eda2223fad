/*
 * Hosts the novel bookstore tab as a container around a child web fragment. When the view is
 * created, it reuses a web fragment already registered under a fixed tag, or creates one with the
 * novel home page URL as its argument. The host activity calls initTitleBar when this tab is
 * selected; it points the activity's shared title bar at this tab's search view, refresh option
 * and double-click handler. A double-click sends a backToTop hybrid call into the page, the
 * refresh option reloads the WebView, and back finishes the activity. The WebView is exposed
 * through getWebView.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.main.caller.NovelCaller
import com.baidu.netdisk.bdreader.ui.view.titlebar.NovelOptionItemList
import com.baidu.netdisk.bdreader.ui.view.titlebar.NovelServiceTitleBar
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.ui.view.IBaseView
import com.baidu.netdisk.ui.webview.IBaseWebView
import com.baidu.netdisk.ui.webview.hybrid.action.IWebViewListener
import com.baidu.netdisk.ui.webview.hybrid.call.HybridCallEntity
import com.baidu.netdisk.ui.webview.hybrid.call.HybridCallHelper
import com.baidu.netdisk.ui.widget.BaseFragment
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import org.json.JSONException
import org.json.JSONObject

/**
 * 小说书城TAB页
 */
@Instrumented
class NovelBookStoreFragment: BaseFragment(), NovelServiceTitleBar.DoubleClickListener, NovelServiceTitleBar.MoreOptionClickListener,
    IBaseView, IWebViewListener{

    companion object {
        const val TAG = "NovelBookStoreFragment"

        /**
         * Tag for the child web fragment; initView looks it up before adding, so only one instance
         * is attached.
         */
        const val BaseWebViewFragment_TAG = "BaseWebViewFragment"

        /**
         * Bundle key under which initView passes the home page URL to the web fragment.
         */
        const val EXTRA_URL = "extra_url"

        const val TEST_URL = "http://mall-test.example:8080/mall/wap/home/bookhome"

        const val QA_TEST_URL = "http://mall-qa.example:8123/mall/wap/home/bookhome"//QA测试地址

        /**
         * Type id of the refresh entry in the more-options menu; dealOnClick matches option ids
         * against it.
         */
        const val MORE_OPTIONS_REFRESH_BOOKSTORE  = 1100 //刷新书城

    }


    //根View
    private var mRootView : View? = null

    /**
     * Same activity title bar as mServiceTitleBar, held as CommonTitleBar to set its select-mode
     * background.
     */
    private var mTitleBar :CommonTitleBar? = null

    //初始化Fragment
    private var mFragment : IBaseWebView? = null

    //标题栏
    private var mServiceTitleBar : NovelServiceTitleBar? = null

    /**
     * Reused across calls; initTitleBar clears it first, so selecting the tab repeatedly never
     * duplicates the refresh entry.
     */
    private val mNovelOptionItemList = NovelOptionItemList()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView")
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_novel_bookstore,null)
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView")
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must follow view creation, because the child fragment is added into the
        // book_store_content container of this layout.
        initView()
    }

    /**
     * 初始化View
     */
    fun initView(){
        // After recreation, the child fragment manager can already hold the web fragment; reusing
        // it avoids stacking a second copy.
        val existing = childFragmentManager.findFragmentByTag(BaseWebViewFragment_TAG)
        if (existing is IBaseWebView) {
            mFragment = existing
            return
        }
        //加载Webview
        mFragment = NovelCaller.getNovelShelfWebFragment(activity, this)

        // A failure while building or setting arguments is only logged; the fragment is still
        // added, just without a start URL.
        try {
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, NovelCaller.getNovelHomePageForwardUrl())
            mFragment?.setFragmentArguments(bundle)
        } catch (e: Exception) {
            Logger2.e(TAG, e.message, e)
        }

        val transaction = childFragmentManager?.beginTransaction()
        // Added under the lookup tag so a later initView finds it instead of creating another.
        transaction?.add(R.id.book_store_content, mFragment as BaseFragment, BaseWebViewFragment_TAG)
        // Commits even if state was already saved; a lost add is repaired by initView creating the
        // fragment again.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * 初始化标题栏
     */
    fun initTitleBar(){
        // With no activity, both title bar fields keep their previous values (null at first) and
        // the null-safe calls below do nothing.
        if (activity != null){
            mServiceTitleBar = (activity as NovelServiceMainActivity).getServiceTitleBar()
        }
        mNovelOptionItemList.clear()
        val builder = NovelOptionItemList.NovelOptionItemListBuilder()
        mNovelOptionItemList.add(builder.withText(context?.getString(R.string.novel_book_store_refresh)).withResourceId(R.drawable.bookstore_refresh)
            .withTypeId(MORE_OPTIONS_REFRESH_BOOKSTORE).build())
        mServiceTitleBar?.showSearchView()
        mServiceTitleBar?.hideLeftTransView()
        mServiceTitleBar?.setMoreOptions(mNovelOptionItemList)
        mServiceTitleBar?.setMoreOptionClickListener(this)
        if (activity != null){
            mTitleBar = (activity as NovelServiceMainActivity).getServiceTitleBar()
        }
        mTitleBar?.setSelectModeBackgroundResource(R.color.bg_dn_home_page)
        mServiceTitleBar?.setOnDoubleClick(this)
    }

    /**
     * 监听点击事件
     * DoubleClickListener
     */
    override fun onDoubleClick(v: View) {
        // On API levels below 19 a double-click has no effect.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                try {
                    if (mFragment?.getBaseWebView() != null){
                        // A backToTop call with an empty JSON payload, dispatched only once the
                        // web fragment has its WebView.
                        val entity = HybridCallEntity("backToTop", 1, "", JSONObject())
                        HybridCallHelper.dispatchCall(mFragment?.getBaseWebView()!!, entity)
                    }
                } catch (je: JSONException) {
                    je.printStackTrace()
                }
            } catch (e: Exception){
                // Any other failure is logged at debug level and the double-click is dropped.
                Logger2.d(TAG, "manual refresh book store fail")
            }
        }
    }

    /**
     * 书城点击事件
     * MoreOptionClickListener
     */
    override fun dealOnClick(optionId: Int) {
        // Option ids other than the refresh id are ignored.
        when (optionId){
            MORE_OPTIONS_REFRESH_BOOKSTORE -> {
               // Reloads the page currently shown, which may differ from the home URL.
               mFragment?.getBaseWebView()?.reload() //只刷新
            }
        }
    }

    override fun onBackKeyPressed(): Boolean {
        // Back is always consumed: it closes the activity instead of going back in web history.
        activity?.finish() //关闭当前页面
        return true
    }

    /**
     * Null until initView has set mFragment, or while the web fragment has no WebView.
     */
    override fun getWebView(): WebView? {
        return mFragment?.getBaseWebView()
    }

}
