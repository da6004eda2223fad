/*
 * Loads pages of feed products from a server path into a list and converts each raw product into
 * display info. A fetch lambda clears the list for a first load or pull-to-refresh and issues the
 * product request. A result lambda then appends each parsed product and updates the optional
 * DynamicChangeable view styles. The same ArrayList is returned on every callback, so pages
 * accumulate across calls until a clearing call is made.
 */
package com.baidu.netdisk.tradeplatform.feed.repository

import android.content.Context
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
import com.baidu.netdisk.tradeplatform.ConsumeManager
import com.baidu.netdisk.tradeplatform.IConsume
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.FeedProduct
import com.baidu.netdisk.tradeplatform.feed.model.FeedProductResponse
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.index.ui.adapter.DynamicChangeable
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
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

/**
 * Holds one growing feed list per instance and reports loading, empty and has-more states to the
 * optional changeable; every view update is skipped when changeable is null.
 */
@Tag("FeedListRepository")
class FeedListRepository(val context: Context,
                         val changeable: DynamicChangeable?) {

    /**
     * Cleared to false on each successful response; the shown code never sets it to true.
     */
    private var requesting = false
    /**
     * Passed unchanged as the second argument to each changeLoadingStyle call.
     */
    private var initLoading = true
    /**
     * Shared by both lambdas and by every page, so pages stack up here until a first load or
     * pull-to-refresh clears it.
     */
    private val feedList = ArrayList<CommonFeedProductInfo>()

    /**
     * Hands requestServer a result mapper, the target LiveData and a fetch block. The fetch block
     * runs the request, and the mapper folds the response into feedList. Passing first=false with
     * pullToRefresh=false keeps earlier items, so the call appends the next page.
     */
    fun getFeedContent(productList: CursorLiveData<ArrayList<CommonFeedProductInfo>>,
                       serverPath: String,
                       serverquery: Int?,
                       first: Boolean = true,
                       pullToRefresh: Boolean = false) {
        // Whatever the state, this lambda returns the same feedList instance. Other states leave
        // the view untouched.
        requestServer({
            when (it.state) {
            // 请求失败
                State.NET_ERROR, State.SERVER_ERROR -> {
                    // A network or server error reports the empty style as failed and does not
                    // touch feedList, so items already loaded stay in place.
                    changeable?.changeEmptyStyle(false, true)
                }

            // 请求成功
                State.SUCCESS -> {

                    // The safe cast gives null if the key is missing or holds another type. Then
                    // no items are added and has-more falls back to false.
                    val feedProductResponse = it.result.getSerializable("com.baidu.netdisk.RESULT") as? FeedProductResponse

                    // Called before the new page is appended, so it receives the old count: with
                    // 20 items loaded and 10 arriving, it gets 20.
                    changeable?.changeDynamicData(feedList.size)
                    // Items keep the server's order, added after any earlier pages.
                    feedProductResponse?.list?.forEach {
                        feedParser(it)?.let {
                            feedList.add(it)
                        }
                    }

                    changeable?.apply {
                        // Loading, empty and has-more styles, and the requesting flag, are
                        // updated on every success, including one that leaves the list empty.
                        run {
                            requesting = false
                            changeLoadingStyle(false, initLoading)
                            // The empty check runs after appending, so an empty page on top of
                            // earlier pages does not count as empty.
                            changeEmptyStyle(true, feedList.size == 0)
                            // A missing response or a null more flag both count as no further
                            // pages.
                            changeHasMoreStyle(feedProductResponse?.more ?: false)
                        }
                    }

                }
            }

            feedList
        }, productList, {

            // Only a first load that is not a pull-to-refresh shows the loading style before
            // clearing. A pull-to-refresh clears silently, since its own indicator is already
            // showing.
            if (first && !pullToRefresh) {
                // 首次加载，清空数据源
                changeable?.changeLoadingStyle(true, initLoading)
                feedList.clear()
            }
            if (pullToRefresh) {
                // 下拉刷新，清空数据源
                feedList.clear()
            }

            // pick the service implementation registered for the requested interface
            val product: IProduct = when (IProduct::class) {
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
                else -> throw IllegalArgumentException("\u627e\u4e0d\u5230\u670d\u52a1" + IProduct::class)
            }
            // The last argument joins path and query as text: "/feed" with 5 gives "/feed5", and a
            // null query adds the word "null".
            product.listFeedProducts(context, it, serverPath, serverquery, first, serverPath+serverquery)


        })
    }


    /**
     * The body always builds an object despite the nullable return type, so every product in a
     * response is appended. Empty or missing thumbs give an empty URL and zero width and height.
     */
    private fun feedParser(feedProduct: FeedProduct): CommonFeedProductInfo? {

        // Fields that have a shopInfo value use it first and fall back to the product's own field:
        // description, shop name, intro, attention, logo and aid.
        return CommonFeedProductInfo(
                feedProduct.thumbs?.takeIf { it.isNotEmpty() }?.run {
                    // Types 1, 3, 6 and 8 take the third thumb when there are more than two, else
                    // the second when there are more than one, else the first. A type-3 product
                    // with two thumbs uses index 1, while every other type uses index 0.
                    if(feedProduct.type == 1 || feedProduct.type == 3
                            || feedProduct.type == 6 || feedProduct.type == 8){
                        this.takeIf { it.isNotEmpty() }?.run {
                            when {
                                size > 2 -> get(2)

                                size > 1 -> get(1)

                                else -> get(0)
                            }
                        }

                    }else{
                        this.takeIf { it.isNotEmpty() }?.run {
                            get(0)

                        }
                    }
                }?.url?:"",
                feedProduct.thumbs?.takeIf { it.isNotEmpty() }?.run {
                    // Picks the same thumb as the URL block, so the width matches the chosen
                    // image; a change to one selection must be made in all three.
                    if(feedProduct.type == 1 || feedProduct.type == 3
                            || feedProduct.type == 6 || feedProduct.type == 8){
                        this.takeIf { it.isNotEmpty() }?.run {
                            when {
                                size > 2 -> get(2)
                                size > 1 -> get(1)
                                else -> get(0)
                            }
                        }

                    }else{
                        this.takeIf { it.isNotEmpty() }?.run {
                            get(0)
                        }
                    }
                }?.width?:0,
                feedProduct.thumbs?.takeIf { it.isNotEmpty() }?.run {
                    // Same selection again, so the height describes the same thumb as the URL and
                    // width.
                    if(feedProduct.type == 1 || feedProduct.type == 3
                            || feedProduct.type == 6 || feedProduct.type == 8){
                        this.takeIf { it.isNotEmpty() }?.run {
                            when {
                                size > 2 -> get(2)
                                size > 1 -> get(1)
                                else -> get(0)
                            }
                        }

                    }else{
                       this.takeIf { it.isNotEmpty() }?.run {
                            get(0)
                        }
                    }
                }?.height?:0,
                feedProduct.title ?: "",
                feedProduct.shopInfo?.desc ?:feedProduct.desc,
                feedProduct.isFree,
                feedProduct.price,
                feedProduct.pType?:0,
                feedProduct.pid?:"",
                feedProduct.spu?.albumInfo?.isFinished,
                feedProduct.playCount,
                feedProduct.sid ?: "",
                feedProduct.type,
                feedProduct.oldPrice,
                feedProduct.vipPrice,
                feedProduct.spu?.albumInfo?.totalSkuCnt?.toInt(),
                feedProduct.spu?.albumInfo?.latestSkuInfo?.seqnum?.toInt(),
                feedProduct.spu?.duration,
                feedProduct.shopInfo?.sname ?: feedProduct.sName,
                feedProduct.pOrigin,
                feedProduct.privilege,
                feedProduct.shopInfo?.intro?: feedProduct.intro,
                feedProduct.shopInfo?.attentStatus?: feedProduct.attention,
                feedProduct.viewCount,
                feedProduct.shopInfo?.thumbUrl?: feedProduct.slogo,
                feedProduct.spu?.authors,
                feedProduct.hasBuy,
                feedProduct.isTrial,
                feedProduct.extension?.filterNotNull()?.toTypedArray(),
                feedProduct.sid,
                feedProduct.shopInfo?.aid?:feedProduct.aid,
                feedProduct.feedType,
                feedProduct.imageUri,
                feedProduct.successUri,
                feedProduct.days,
                feedProduct.jumpUri,
                feedProduct.strgNo,
                feedProduct.shopInfo,
                feedProduct.secondType?:0,
                feedProduct.jumpTabId
        )
    }
}
