/*
 * Shows every feed category in a three-column grid and returns the one the user taps to
 * FeedActivity. getIntent packs the current id and the list; onCreate reads them back, builds the
 * adapter in initUI, then hands it the list. A tap sets ALL_TAB_RESPONSE_CODE with the chosen id
 * and finishes, while the close button finishes with no result, which FeedActivity ignores.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedAllTabDialogAdapter
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar

import kotlinx.android.synthetic.main.tradeplatform_feed_all_tab.*

const val CURRENT_CID_KEY = "current_cid_key"
const val TAB_LIST_DATA_KEY = "tab_list_data_key"

class FeedAllTabActivity : TradePlatformActivity() {
    private var currentCid: Int = 0
    private var tabList: ArrayList<FeedViewModel.TABCategory>? = null
    private lateinit var adapter: FeedAllTabDialogAdapter

    companion object {
        /**
         * Gets intent.
         *
         * @param context the context
         * @param currentCid the current cid
         * @param tabList the tab list
         * @return the intent
         */
        fun getIntent(context: Context, currentCid: Int?, tabList: java.util.ArrayList<FeedViewModel.TABCategory>?): Intent {
            // A null currentCid reads back as 0 through getIntExtra in onCreate.
            val intent = Intent(context, FeedAllTabActivity::class.java)
            intent.putExtra(CURRENT_CID_KEY, currentCid)
            intent.putExtra(TAB_LIST_DATA_KEY, tabList)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_feed_all_tab)
        window.immerseStatusBar()
        intent?.let {
            // The list comes back through getSerializableExtra and is cast unchecked. A null list
            // leaves the grid empty.
            currentCid = it.getIntExtra(CURRENT_CID_KEY, 0)
            @Suppress("UNCHECKED_CAST")
            tabList = it.getSerializableExtra(TAB_LIST_DATA_KEY) as ArrayList<FeedViewModel.TABCategory>?
        }
        // initUI runs before setData because the adapter is lateinit and setData uses it.
        initUI()
        tabList?.apply {
            setData(this)
        }
    }

    private fun initUI() {
        // The adapter gets the current id at construction, so it is fixed from the intent and does
        // not change while this screen is open.
        adapter = FeedAllTabDialogAdapter(currentCid, {
            val result = Intent()
            result.putExtra(CURRENT_CID_KEY, it)
            // FeedActivity reads the id under the same key, falling back to 1 if it is missing.
            setResult(ALL_TAB_RESPONSE_CODE, result)
            finish()
        })
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        close_btn.setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Every finish, by pick or by close, uses no enter animation and slides the screen out to
        // the bottom.
        overridePendingTransition(0, R.anim.trade_dialog_out_bottom)
    }

    private fun setData(data: ArrayList<FeedViewModel.TABCategory>) {
        adapter.setData(data)
        adapter.notifyDataSetChanged()
    }

    override fun isActivityDark(): Boolean {
        return true
    }

}
