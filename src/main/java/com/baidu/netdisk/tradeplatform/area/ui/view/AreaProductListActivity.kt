/*
 * Shows one area's product list inside an AreaProductListFragment. Callers build the launch intent
 * with getIntent, which stores the area id and type as extras. onCreate reads them back and builds
 * the fragment from them. Entering the screen is counted as a stats event, and lifecycle methods
 * are wrapped in Xray enter and exit trace calls.
 */
package com.baidu.netdisk.tradeplatform.area.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.replaceFragment
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

/**
 * 专区产品列表
 */
@Tag("AreaProductListActivity")
@Instrumented
class AreaProductListActivity : TradePlatformActivity() {

    /**
     * getSubPageKey returns this as a string, for example "-1" while it keeps its initial value.
     */
    var area = -1

    override fun getSubPageKey(): String? {
        return "$area"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter and exit calls bracket the whole body, so the trace covers super.onCreate and
        // the fragment setup.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_area_products)
        // -1 marks a missing extra and is passed on to the fragment unchecked.
        val areaId: Int = intent.getIntExtra(KEY_AREA_ID, -1)
        val areaType = intent.getIntExtra(KEY_AREA_TYPE, -1)
        // This runs on every onCreate, recreation included, so a new fragment is built from the
        // intent extras each time.
        replaceFragment(this, AreaProductListFragment.getInstance(areaId, areaType), R.id.area_content,
                AREA_PRODUCT_LIST_FRAGMENT)
        // The event's extra field carries this activity's toString text.
        StatsManager().count(this, StatsInfo("enter_area_product_list").setOther(toString()))
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {

        private const val AREA_PRODUCT_LIST_FRAGMENT = "area_product_list_fragment"
        private const val KEY_AREA_ID = "KEY_AREA_ID"
        private const val KEY_AREA_TYPE = "KEY_AREA_TYPE"

        /**
         * 主推区域的产品区
         */
        const val AREA_SELL = 1
        /**
         * 公益区
         */
        const val AREA_FREE = 2
        /**
         * 新品区
         */
        const val AREA_NEW = 3
        /**
         * SVIP
         */
        const val AREA_SVIP = 5

        /**
         * For example, getIntent(ctx, 7, 2) leads onCreate to build the fragment with areaId 7 and
         * areaType 2.
         */
        fun getIntent(context: Context, areaId: Int, areaType: Int): Intent {
            return Intent(context, AreaProductListActivity::class.java).apply {
                putExtra(KEY_AREA_ID, areaId)
                putExtra(KEY_AREA_TYPE, areaType)
            }
        }
    }
}
