/*
 * Holds one paged live list of area audio items and fills it from the server. A screen first calls
 * observeLiveData, which creates the PageListLiveData and attaches its observer. getAreaServer
 * then asks that live data to run a product-service request. When the request answers, it hands
 * the result Bundle to the caller and binds the same live data to the repository's products for
 * the area. If observeLiveData was never called, getAreaServer sends no request.
 */
package com.baidu.netdisk.tradeplatform.area.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.tradeplatform.ConsumeManager
import com.baidu.netdisk.tradeplatform.IConsume
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.area.repository.AreaProductsRepository
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.PageListLiveData
import com.baidu.netdisk.tradeplatform.library.utils.StatusCursorLiveData
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.AudioListAdapter.SubHallAudioVO
import kotlin.reflect.KClass

class AreaProductsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until observeLiveData runs; every later use in this class goes through a safe call, so
     * nothing happens while it is null.
     */
    private var productsLiveData: PageListLiveData<ArrayData<SubHallAudioVO>>? = null

     /**
      * Creates and observes the live data only on the first call; later calls attach nothing, even
      * with another owner or observer, so only the first observer receives updates.
      */
     fun observeLiveData(owner: LifecycleOwner, observer:Observer<StatusCursorLiveData<ArrayData<SubHallAudioVO>, Bundle>.StatusAndData>){
        if (productsLiveData == null) {
            productsLiveData = PageListLiveData<ArrayData<SubHallAudioVO>>(getApplication())
            productsLiveData?.observe(owner, observer)
        }
    }

    /**
     * 获取专区列表请求
     * @param areaId 专区Id
     * @param areaType 专区类型
     * @param startPosition 开始位置
     * @param receive 数据通知
     */
    fun getAreaServer(areaId: Int, areaType: Int, startPosition: Int,receive: (data: Bundle) -> Unit) {
        // The first argument is true only when startPosition is 0, e.g. the first page; the first
        // lambda issues the request and the second handles its reply.
        productsLiveData?.requestServer(startPosition == 0, {
            // 按接口类型取得对应的服务实现
            val serviceClass: KClass<*> = IProduct::class
            // serviceClass is set to IProduct::class just above, so this when takes its first
            // branch and yields a new ProductManager for each request.
            val product: IProduct = when (serviceClass) {
                IProduct::class -> ProductManager() as IProduct
                IOrder::class -> OrderManager() as IProduct
                ISupport::class -> SupportManager() as IProduct
                IConsume::class -> ConsumeManager() as IProduct
                IStats::class -> StatsManager() as IProduct
                IOAuth::class -> OAuthManager() as IProduct
                IShare::class -> ShareManager() as IProduct
                IStore::class -> StoreManager() as IProduct
                IPrivilege::class -> PrivilegeManager() as IProduct
                IFavorite::class -> FavoriteManager() as IProduct
                ICategorized::class -> CategorizedManager() as IProduct
                IDistribution::class -> DistributionManager() as IProduct
                IAttention::class -> AttentionManager() as IProduct
                IFeedCategory::class -> FeedCategoryManager() as IProduct
                else -> throw IllegalArgumentException("找不到服务" + IProduct::class)
            }
            // it is the value requestServer hands to the request lambda, passed on together with
            // the area id, area type and start offset.
            product.listAreaProducts(getApplication(), it,areaId, areaType,startPosition)
        }, {code, data ->
            receive.invoke(data ?: Bundle.EMPTY)
            // After the caller is notified, the field is read again and, if it is set, bound to
            // the repository's stored products for this area id and type.
            productsLiveData?.let {
                getAreaLiveData(areaId,areaType,it)
            }
        })
        d(" DBG getAreaServer areaId:$areaId startPosition:$startPosition")
    }

    private fun getAreaLiveData(areaId: Int, areaType: Int,audiosLiveData: PageListLiveData<ArrayData<SubHallAudioVO>>) {
       // A new repository is created on each call and fills the passed live data for the given
       // area.
       AreaProductsRepository().getAreaLiveProducts(audiosLiveData, areaId, areaType)
    }
}
