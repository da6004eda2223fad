/*
 * Shows the category screen by binding an inflated layout to a CategorizedViewModel and feeding it
 * ids from the launching intent. onCreate creates the view model before anything else, since the
 * binding, the observer and the posted ids all use it. Posting cid drives the category load;
 * KEY_FROM only changes what back does.
 */
package com.baidu.netdisk.platform.trade.business.product.categorized.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.product.categorized.viewmodel.CategorizedViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.databinding.TradeplatformActivityCategorizedBinding
import com.baidu.netdisk.tradeplatform.launch.LauncherHandler
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.widget.business.PlayEntry

@Tag("CategorizedActivity")
class CategorizedActivity : TradePlatformActivity() {

    companion object {
        private const val KEY_CID = "KEY_CID"
        private const val KEY_SUB_CID = "KEY_SUB_CID"
        private const val KEY_FROM = "KEY_FROM"
    }

    private lateinit var categorizedViewModel: CategorizedViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        categorizedViewModel = ViewModelProviders.of(this).get(CategorizedViewModel::class.java)
        val layoutBinding = TradeplatformActivityCategorizedBinding.inflate(LayoutInflater.from(this))
        setContentView(layoutBinding.root)
        layoutBinding.viewModel = categorizedViewModel
        layoutBinding.setLifecycleOwner(this)


        // The observer only logs, but it keeps categoryResult active; a MediatorLiveData listens
        // to its cid source only while observed, so without it posting cid would never run
        // loadCategory.
        categorizedViewModel.categoryResult.observe(this, Observer {
            d(" NCP DBG loadCategoryResult change")
        })

        val intentCid: String? = intent.getStringExtra(KEY_CID)
        // postValue applies the id later on the main thread; a missing extra posts null, which
        // still reaches the cid source.
        categorizedViewModel.cid.postValue(intentCid)


        val intentSubCid: String? = intent.getStringExtra(KEY_SUB_CID)
        if (intentSubCid != null) {
            categorizedViewModel.subCid.postValue(intentSubCid)
        }

        window.immerseStatusBar()

        d(" NCP DBG launch from:${getFrom()}")

        refreshView()
    }

    /**
     * getIntExtra returns a plain Int, so this is never null and is -1 when KEY_FROM is absent.
     */
    private fun getFrom(): Int? = intent.getIntExtra(KEY_FROM, -1)

    override fun onResume() {
        super.onResume()
    }

    public fun refreshView() {

    }

    override fun onBackPressed() {
        // Any value other than 26, including the default -1, skips the home page, and finish runs
        // in every case.
        val from = getFrom()
        if (from != null) {
            // this launch source returns to the home page on back
            if (from == 26) {
                LauncherHandler().startHomePage(this)
            }
        }
        finish()
    }

    /**
     * Uses the current cid as the sub-page key; it is null until the value posted in onCreate is
     * applied.
     */
    override fun getSubPageKey(): String? {
        return categorizedViewModel.cid.value
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the PlayEntry found in the layout by its id.
        findViewById<PlayEntry>(R.id.goto_play_page).destroy()
    }

}
