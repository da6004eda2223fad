/*
 * Shows the user's favorite products in a stateful list, loading pages from the network through
 * FavoriteViewModel and then rendering the offline data the view model reports. onCreate builds
 * the list and wires back, refresh and load-more events; refresh and onResume request from offset
 * 0, while load-more requests from the adapter's current item count. Each online load callback
 * stores whether more pages exist, applies the list state, and then observes offline data, which
 * either shows the empty page or fills the adapter. Tapping an item routes by product type to a
 * native detail screen or, for types 3 and 4, to an H5 page when the H5 config allows it.
 */
package com.baidu.netdisk.platform.trade.business.favorite.view

import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.platform.trade.business.favorite.model.FavoriteProduct
import com.baidu.netdisk.platform.trade.business.favorite.view.adapter.FavoriteAdapter
import com.baidu.netdisk.platform.trade.business.favorite.viewmodel.FavoriteViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.launch.LauncherHandler
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.SpaceItemDecoration
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.handlerStateError
import com.baidu.netdisk.tradeplatform.player.viewmodel.AudioPlayerViewModel
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.xray.agent.instrument.Instrumented
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog
import kotlinx.android.synthetic.main.tradeplatform_activity_favorite.*

@Tag("FavoriteListActivity")
@Instrumented
class FavoriteListActivity : TradePlatformActivity() {

    private lateinit var adapter: FavoriteAdapter
    private lateinit var viewModel: FavoriteViewModel
    // Set by each online load callback and copied into enablePushEvent when offline data arrives,
    // so load-more stops once the server reports no further pages.
    private var more = true    // 还有更多的数据

    private lateinit var audioPlayerViewModel: AudioPlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_favorite)
        "start FavoriteListActivity".w()
        window.immerseStatusBar()
        audioPlayerViewModel = ViewModelProviders.of(this).get(AudioPlayerViewModel::class.java)
        viewModel = ViewModelProviders.of(this).get(FavoriteViewModel::class.java)
        // The play entry needs the audio view model, so that model is created first.
        goto_play_page.init(this, audioPlayerViewModel)
        setupUI()
        bindEvent()
    }

    private fun setupUI() {
        adapter = FavoriteAdapter(this::onItemClick)
        list_data.setAdapter(adapter)
        list_data.layoutManager = LinearLayoutManager(this)
        list_data.addItemDecoration(SpaceItemDecoration(0))
        // Stays in INIT_LOADING until the first load, started from onResume, reports a real state.
        list_data.state = StateRecycleView.State.INIT_LOADING
    }

    private fun bindEvent() {
        title_back.setOnClickListener {
            finish()
        }
        list_data.setOnLoadMoreEvent {
            moreData()
        }
        list_data.setOnRefreshEvent {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate too, so the first load and every return to this screen reload from
        // offset 0.
        refreshData()
    }

    private fun refreshData() {
        getOnlineData(0)
    }

    private fun moreData() {
        // The next page starts after the rows already held, e.g. 20 items shown gives start 20.
        getOnlineData(adapter.itemCount)
    }

    private fun getOnlineData(start: Int) {
        "getOnlineData".d()
        // The callback order matters: more is stored before handleState and getOfflineData read
        // it.
        viewModel.loadOnlineData(this, start) { state, more ->
            this.more = more
            handleState(state)
            getOfflineData()
        }
    }

    private fun getOfflineData() {
        viewModel.observeOfflineData(this) {
            list_data.enablePushEvent = more
            // Computed before changeData, so it compares the old child count with the new list,
            // e.g. 20 shown and 30 arriving gives true.
            val notifyDataSetChanged = adapter.getChildrenItemCount() < (it?.count() ?: 0)
            // A null or empty list shows the EMPTY page and leaves the adapter's data unchanged.
            if (it == null || it?.count() == 0) {
                handleState(StateRecycleView.State.EMPTY)
            } else {
                adapter.changeData(it)
                // The extra rows are shown only while the list is in its load-more state and the
                // list actually grew.
                if (list_data.mCurrentIsLoadMoreSate && notifyDataSetChanged) {
                    list_data.displayMoreData()
                }
            }
            list_data.enablePushEvent = more
        }
    }

    private fun handleState(state: StateRecycleView.State) {
        // handlerStateError sees the current child count; when it returns true, offline data is
        // observed again before the new state is applied.
        if (handlerStateError(this, state, adapter.getChildrenItemCount())) {
            getOfflineData()
        }
        list_data.state = state
        "界面状态 $state".d()
        when (state) {
            StateRecycleView.State.NET_ERROR -> {
                list_data.empty.setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                list_data.empty.setText(R.string.tradeplatform_main_loading_error)
                list_data.empty.setButtonText(R.string.tradeplatform_reload)
                list_data.empty.showTitle(false)
                // Retry resets the list to INIT_LOADING and reloads from offset 0.
                list_data.empty.setButtonClick {
                    list_data.state = StateRecycleView.State.INIT_LOADING
                    refreshData()
                }
            }
            StateRecycleView.State.ERROR -> {
                list_data.empty.setImageRes(R.drawable.tradeplatform_icon_server_error)
                list_data.empty.setText(R.string.tradeplatform_server_error_info)
                list_data.empty.setButtonText(R.string.tradeplatform_reload)
                list_data.empty.showTitle(false)
                list_data.empty.setButtonClick {
                    list_data.state = StateRecycleView.State.INIT_LOADING
                    refreshData()
                }
            }
            StateRecycleView.State.EMPTY -> {
                list_data.empty.setImageRes(R.drawable.tradeplatform_favorite_list_empty)
                list_data.empty.setTitleText(R.string.tradeplatform_favorite_empty_info)
                list_data.empty.showTitle(true)
                list_data.empty.setText(R.string.tradeplatform_favorite_empty_desc)
                list_data.empty.setButtonText(R.string.tradeplatform_go_and_see)
                list_data.empty.setButtonClick {
                    // On the empty page the button opens the home page rather than reloading.
                    LauncherHandler().startHomePage(this)
                }
            }
            else -> {
            }
        }
    }

    private fun onItemClick(favoriteProduct: FavoriteProduct) {
        with(favoriteProduct) {
            // A null or zero pType counts as not private, and any other value as private; this
            // screen always passes entry page 27 and no bCode.
            gotoDetailPage(type, pType != null && pType != 0, pid,
                    27, null, pOrigin)
        }
    }

    private fun gotoDetailPage(type: Int, privatePid: Boolean, pid: String,
                               entryPage: Int, bCode: String? = null, pOrigin: String) {
        DebugLog.log(" BCE DBG gotoDetailPage bCode:" + bCode + "  pOrigin:" + pOrigin)
        // The H5 config is read and parsed on every tap; when parsing yields null, types 3 and 4
        // take their native screens.
        val siteString = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
        val h5OfflineConf: H5OfflineConf? = Gson().fromJson(siteString, object : TypeToken<H5OfflineConf>() {}.type)
        when (type) {
            1 -> {
                startActivity(DetailsActivity.getIntent(this, type, privatePid, pid, entryPage,
                        bCode, pOrigin))
            }
            2 -> {
                // Same as type 1 except for the extra false argument.
                startActivity(DetailsActivity.getIntent(this, type, privatePid, pid, entryPage,
                        bCode, pOrigin, false))
            }
            3 -> {
                // picture products open the offline H5 page when it is enabled
                if (h5OfflineConf != null && h5OfflineConf?.getVisitState(3) != 0) {
                    // The page URL is the configured forward URL with pid and porigin appended as
                    // query parameters.
                    val h5BasePageUrl = h5OfflineConf?.getForwardUrl(3)
                    val fullUrl = Uri.parse(h5BasePageUrl).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .toString()
                    // The package id for index 3 is passed along with the URL.
                    ProductWebLauncher.startProductDetailWebViewActivity(this,
                            fullUrl,
                            h5OfflineConf.getPackageId(3))
                } else {
                    // Used when there is no H5 config or its visit state for index 3 is 0.
                    startActivity(ImageDetailsActivity.getIntent(this, pid, entryPage, pOrigin))
                }
            }
            4 -> {
                // Type 4 reads the H5 settings at index 2 rather than its own type number, and
                // also passes bCode as mallReferrer when there is one.
                if (h5OfflineConf != null && h5OfflineConf?.getVisitState(2) != 0) {
                    val h5BasePageUrl = h5OfflineConf?.getForwardUrl(2)
                    // mallReferrer is appended only for a non-null bCode, and onItemClick always
                    // passes null, so taps from this list never add it.
                    val fullUrl = Uri.parse(h5BasePageUrl).buildUpon()
                            .appendQueryParameter("pid", pid)
                            .appendQueryParameter("porigin", pOrigin)
                            .apply { if (bCode != null) appendQueryParameter("mallReferrer", bCode) }
                            .toString()
                    ProductWebLauncher.startProductDetailWebViewActivity(this,
                            fullUrl,
                            h5OfflineConf.getPackageId(2))
                } else {
                    // The native fallback passes bCode by name as mallReferrerSource.
                    startActivity(DetailsActivity.getIntent(this, type, privatePid, pid, entryPage,
                            pOrigin = pOrigin, mallReferrerSource = bCode))
                }
            }
            else -> {
                // Any other type opens DetailsActivity with its default bCode.
                startActivity(DetailsActivity.getIntent(this, type, privatePid, pid, entryPage,
                        pOrigin = pOrigin))
            }
        }
    }

}
