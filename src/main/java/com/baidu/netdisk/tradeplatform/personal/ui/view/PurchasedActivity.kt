/*
 * Shows the purchased-items screen: a category tab bar above one shared PurchasedFragment, which
 * is reconfigured in place when the user switches tabs rather than replaced. onCreate fills
 * tabPage from the "type" extra and reads the page source before building the view, because
 * initFragment and initView both read them; a tabPage of 4 preselects the third tab and starts the
 * fragment with cid 45. Each resume refreshes recommendations and queries the VIP privilege tip
 * status again, acting only when the result flag is true.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.ui.view.DownloadManagerActivity
import com.baidu.netdisk.tradeplatform.index.viewmodel.IndexCfgViewModel
import com.baidu.netdisk.tradeplatform.library.view.handleArguments
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.replaceFragment
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.widget.addDefaultCustomTab
import com.baidu.netdisk.tradeplatform.library.view.widget.wrapTabIndicatorToContentAndFillWidth
import com.baidu.netdisk.tradeplatform.recommend.viewmodel.RecommendViewModel
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import kotlinx.android.synthetic.main.tradeplatform_activity_purchased.*

@Tag("PurchasedActivity")
@Route(path = "/trade/native/personal/PurchasedActivity")
class PurchasedActivity : TradePlatformActivity() {

    private var mPageSource: String? = null
    private lateinit var recommendViewModel: RecommendViewModel
    private var privilegeTipData: LiveData<*>? = null

    @Autowired(name = "type")
    @JvmField
    var tabPage: Int = 0

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // Must run before initView and initFragment, which read tabPage.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_purchased)
        window.immerseStatusBar()
        // Runs before initView because initFragment copies mPageSource into the fragment's
        // arguments.
        initParams()
        initView()
        StatsManager().count(this, StatsInfo("enter_bought"))
        // Assigned here so it is ready when onResume, which follows onCreate, calls
        // refreshRecommend.
        recommendViewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)
        countFrom("enter_purchased_page")
        // This runs on create and again in every onResume, and each call replaces the previous
        // observer bound to this activity's lifecycle.
        checkPrivilegeStatus()
    }

    private fun initParams() {
        mPageSource = intent.getStringExtra("PAGE_SOURCE")
    }

    override fun onResume() {
        super.onResume()
        recommendViewModel.refreshRecommend()
        checkPrivilegeStatus()
    }

    private fun checkPrivilegeStatus() {
        // Detaches the observer of the previous query so that only the newest LiveData can trigger
        // the tip handling; without this each resume would add one more observer.
        privilegeTipData?.removeObservers(this)
        val data = ViewModelProviders.of(this).get(IndexCfgViewModel::class.java).queryVipPrivilegeTipStatus()
        privilegeTipData = data
        data.observe(this, Observer {
            // A null emission or a false flag does nothing.
            if (it != null && it.result.getBoolean("com.baidu.netdisk.RESULT")) {
                ActionLoader.getInstance().load("vipprovidecenter")?.handle(this, java.util.HashMap<String, Any>().apply {
                    this[AccountConstants.KEY_FROM] = AccountConstants.VALUE_FROM_BOUGHT_PV
                })
                sendBroadcast(Intent(AccountConstants.ACTION_SHOW_REMIND_VIP_PRIVILEGE_UPDATE))
                val manager = StatsManager()
                val info = StatsInfo(StatsConstants.VIP_REFRESH_PRIVILEGE_TIP_VIEW, "purchase")
                manager.count(this, info)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initView() {
        initFragment()
        // onTabSelected reads each tab's tag as the cid; the 45 given to the third tab matches the
        // cid that initFragment sets when tabPage is 4.
        product_type_tab.addDefaultCustomTab(R.string.tradeplatform_audio_or_video, 2)
        product_type_tab.addDefaultCustomTab(R.string.tradeplatform_image, 3)
        product_type_tab.addDefaultCustomTab(R.string.tradeplatform_other, 45)
        product_type_tab.wrapTabIndicatorToContentAndFillWidth(resources.displayMetrics.widthPixels)
        if (tabPage == 4)
            // Selection happens before the listener below is added, so it does not call
            // updateFragment; the fragment already holds cid 45 from initFragment.
            product_type_tab.getTabAt(2)?.select()
        product_type_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateFragment(tab?.tag as Int)
            }
        })
        title_bar_back.setOnClickListener { finish() }
        img_download.setOnClickListener { startActivity(DownloadManagerActivity.getIntent(this)) }
    }

    // The default argument finds the fragment by the tag that initFragment registered. With no
    // fragment, or with the same cid as before, nothing happens. A fragment with no stored cid
    // reads as -1, so selecting tab 2 writes cid 2 and refreshes.
    private fun updateFragment(cid: Int, fragment: PurchasedFragment? = supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_PURCHASEDFRAGMENT") as? PurchasedFragment) {
        val currentCid = fragment?.arguments?.getInt("ARGUMENTS_CID", -1)
        if (fragment != null && currentCid != cid) {
            fragment.handleArguments {
                putInt("ARGUMENTS_CID", cid)
            }
            // Called only after the new cid has been written to the arguments.
            fragment.refreshData(true)
        }
    }

    private fun initFragment() {
        val fragment: PurchasedFragment = PurchasedFragment()
        // A null or empty source adds no ARGUMENTS_FROM entry.
        if (!mPageSource.isNullOrEmpty()) {
            fragment.handleArguments {
                putString("ARGUMENTS_FROM", mPageSource)
            }
        }
        if (tabPage == 4) {
            fragment.handleArguments {
                putInt("ARGUMENTS_CID", 45)
            }
        }
        replaceFragment(fragment, R.id.fragment_content, "FRAGMENT_TAG_PURCHASEDFRAGMENT")
    }

    private fun isFromScheme(): Boolean {
        // The default of 0 differs from FROM_SCHEME, so an intent whose extra is missing or holds
        // another value returns false.
        return intent.hasExtra(FROM) && intent.getIntExtra(FROM, 0) == FROM_SCHEME
    }

    companion object {
        const val FROM_SCHEME = 1
        const val FROM = "PURCHASED_FROM"
        const val PAGE_SOURCE = "PAGE_SOURCE"
    }

    internal fun countFrom(params : String){
        // A null page source is sent as an empty string.
        StatsManager().count(this, StatsInfo(params).setOther(mPageSource?:""))
    }
}
