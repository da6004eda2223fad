/*
 * Backs an image list screen: cached rows reach the caller's cursor live data through a
 * repository, and server pages are fetched through one shared product manager and returned as
 * LiveData. Refresh and load-more differ only in the flag passed to the manager: true for refresh,
 * false for load-more. A tap on an item opens either an offline web detail page or the native
 * details screen, depending on a global config entry, and then records a click statistic.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.net.Uri
import android.support.v4.app.FragmentActivity

import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.config.model.H5OfflineConf
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.ImageListVO
import com.baidu.netdisk.tradeplatform.subhall.ui.repository.SubHallImageRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralatec.library.objectpersistence.utils.DebugLog

@Tag("ImageListViewModel")
class ImageListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created once per view model, so every refresh and load-more request goes through the same
     * manager instance.
     */
    private val manager: IProduct = ProductManager()

    /**
     * 获取图片资源
     */
    fun getImageResource(localLiveData: CursorLiveData<ArrayData<ImageListVO>>, cid: Int, tid: Int) {
        // A new repository is made on every call, and the results go into the live data the caller
        // owns rather than being returned.
        SubHallImageRepository().getLiveImages(localLiveData, cid, tid)
    }

    /**
     * 点击Item
     */
    fun clickItem(activity: FragmentActivity, item: ImageListVO) {
        val pid = item.pid
        val pOrigin = item.pOrigin
        DebugLog.d(" BCE DBG gotoDetailPage bCode:null  pOrigin:$pOrigin")


        // The setting is read and parsed again on each click rather than cached.
        val h5PkgSettingStr = ConfigApiHelper.globalConfigGetString("key_h5_pkg_setting", "", false)
        val h5Offline: H5OfflineConf? = Gson().fromJson<H5OfflineConf>(h5PkgSettingStr, object : TypeToken<H5OfflineConf>() {}.type)
        h5Offline?.let {
            if (h5Offline.getVisitState(3) != 0) {// 判断是否使用离线包
                // The item's pid and origin are appended to the configured forward URL as the pid
                // and porigin query parameters, so the web page gets the same identifiers the
                // native screen would.
                val gotoDetailPageUrl = Uri.parse(h5Offline.getForwardUrl(3)).buildUpon().appendQueryParameter("pid", pid).appendQueryParameter("porigin", pOrigin).toString()
                ProductWebLauncher.startProductDetailWebViewActivity(activity, gotoDetailPageUrl, h5Offline.getPackageId(3))
            } else {
                activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 11, pOrigin))
            }
        }
        // When parsing the config gives null, the native details screen opens with the same
        // arguments as the non-offline branch.
        h5Offline ?: run {
            activity.startActivity(ImageDetailsActivity.getIntent(activity, pid, 11, pOrigin))
        }
        // Counted after either navigation path and tagged with the item's pid.
        StatsManager().count(activity, StatsInfo("click_sub_hall_product")
                .setOther(3.toString())
                .setPid(item.pid))
    }

    fun loadMore(cid: Int, tid: Int): LiveData<ServerResult> {
        return getServerImages(cid, tid, false)
    }

    fun refreshData(cid: Int, tid: Int): LiveData<ServerResult> {
        return getServerImages(cid, tid, true)
    }


    /**
     * The block passes the receiver supplied by requestServer to listImage, and the caller gets
     * back the LiveData that requestServer returns.
     */
    private fun getServerImages(cid: Int, tid: Int, first: Boolean): LiveData<ServerResult> {

        return requestServer { receiver ->
            manager.listImage(getApplication<Application>(), receiver, cid, tid, first)
        }
    }
}
