/*
 * Acts as the click action for a child product item on the details page. It works out whether the
 * album was bought and looks up the item's downloaded task. It then opens the novel reader,
 * previews the cached file, or offers a re-download. A preview also records a stats event through
 * a stats service picked by interface type.
 */
package com.baidu.netdisk.tradeplatform.product.view.universal

import android.arch.lifecycle.ViewModelProviders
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
import com.baidu.netdisk.tradeplatform.download.persistence.task.Task
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.launch.preview.ui.viewmodel.PreviewViewModel
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.viewmodel.ChildrenOtherProductItem
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager

/**
 * Implemented as a two-argument function type, so an instance can be passed wherever a
 * (ChildrenOtherProductItem, BaseProductDetailsFields) -> Unit callback is expected.
 */
internal class InitListItemAction constructor(private val detailsFragment: UniversalDetailsFragment) :
    (ChildrenOtherProductItem, BaseProductDetailsFields) -> Unit {
    /**
     * item supplies the sku id; albumInfo supplies pType, secondType and the bought sku ids.
     */
    override fun invoke(item: ChildrenOtherProductItem, albumInfo: BaseProductDetailsFields) {
        // activity is null when the fragment is detached, and then the whole action is skipped.
        detailsFragment.activity?.also { activity ->
            val isBought = when (albumInfo.pType ?: -1) {
                // For pType 0 or 1, the album counts as bought when at least one sku id was
                // bought. A null list gives false, as does a null pType (mapped to -1) or any
                // other type.
                0 -> albumInfo.boughtSkuIds?.isNotEmpty() ?: false
                1 -> albumInfo.boughtSkuIds?.isNotEmpty() ?: false
                else -> false
            }
            // The task id is built from the fragment pid and the item sku id. If no matching task
            // is found, the elvis branch shows the re-download dialog for this item instead.
            TaskManagerProxy(activity).getNormalTaskSync(getDocumentType(albumInfo.secondType, isBought), Task.generateTaskId(detailsFragment.pid, item.skuId))?.also {
                // A bought album with secondType 1 skips the file preview and opens through the
                // fragment's novel reader.
                if (albumInfo.secondType == 1 && isBought) {//书籍单独处理
                    detailsFragment.openPmallNovel()
                } else {
                    // Other cases preview the task's cached file, with a null path passed as an
                    // empty string. The trailing lambda is what records the stats event.
                    ViewModelProviders.of(detailsFragment).get(PreviewViewModel::class.java).previewFile(activity,
                        it.cacheFilePath ?: "") {
                        // The event carries the pid, the details type as text (a single space when
                        // details or type is null) and the sku id.
                        val statsInfo = StatsInfo("click_other_product_sku_preview_dialog_display")
                            .setPid(detailsFragment.pid)
                            .setOther(detailsFragment.details?.type?.toString() ?: " ", item.skuId)
                        // Without a context, the event is not counted.
                        detailsFragment.context?.also { context ->
                            // 按接口类型查找对应的服务实现
                            val stats = when (IStats::class) {
                                // Because the subject is IStats::class, the matching branch is the
                                // IStats::class one, which yields a StatsManager. The else branch
                                // throws for a class with no entry.
                                IProduct::class -> ProductManager() as IStats
                                IOrder::class -> OrderManager() as IStats
                                ISupport::class -> SupportManager() as IStats
                                IConsume::class -> ConsumeManager() as IStats
                                IStats::class -> StatsManager()
                                IOAuth::class -> OAuthManager() as IStats
                                IShare::class -> ShareManager() as IStats
                                IStore::class -> StoreManager() as IStats
                                IPrivilege::class -> PrivilegeManager() as IStats
                                IFavorite::class -> FavoriteManager() as IStats
                                ICategorized::class -> CategorizedManager() as IStats
                                IDistribution::class -> DistributionManager() as IStats
                                IAttention::class -> AttentionManager() as IStats
                                IFeedCategory::class -> FeedCategoryManager() as IStats
                                else -> throw IllegalArgumentException("找不到服务" + IStats::class)
                            }
                            stats.count(context, statsInfo)
                        }
                    }
                }
            } ?: detailsFragment.fileDeletedReDownloadDialog(activity, item, albumInfo)
        }
    }
}
