/*
 * Holds the home page view tree and hands out LiveData for each view, so screens can observe the
 * root view list, the child views of any node, and each view's products and urls or paged dynamic
 * feed. getServerViewFramework asks supportManager to refresh the tree, then reloads the stored
 * views under INDEX_ROOT_ID into viewFrameworkLiveData, and child lists are derived from that by
 * parentId. getProductAndUrl then fills the child views, either from the server followed by local
 * storage, or through a dynamic paged request. The LiveData for each view are cached in maps keyed
 * by viewId and live as long as this ViewModel, so repeated calls for one id share one instance.
 */
package com.baidu.netdisk.tradeplatform.index.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.Transformations
import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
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
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.feed.repository.ProductFeedRepository
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.PageListLiveData
import com.baidu.netdisk.tradeplatform.library.utils.ServerLiveData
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
import com.baidu.netdisk.tradeplatform.viewframework.VFProductVO
import com.baidu.netdisk.tradeplatform.viewframework.ViewFramework
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkProduct
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkUrl
import com.baidu.netdisk.tradeplatform.viewframework.repository.ViewFrameworkRepository

@Tag("IndexVfViewModel")
class IndexVfViewModel(application: Application) : AndroidViewModel(application) {

  /**
   * Root list of home page views; every child list from getMapSubViewFrameworkLiveData is mapped
   * from it, so child observers see data only after it has been loaded.
   */
  private var viewFrameworkLiveData: ServerLiveData<ArrayList<ViewFramework>>
  /**
   * Chosen once in init; every server call in this class goes through it.
   */
  private val supportManager: ISupport

  /**
   * Child view lists keyed by parent viewId, each a filtered map of viewFrameworkLiveData.
   */
  private val subViewFrameworkLiveData = HashMap<String, LiveData<ArrayList<ViewFramework>>>()
  /**
   * Products and urls per viewId, filled by getLocalProductAndUrl.
   */
  private val subProductAndUrlLiveData = HashMap<String, MutableLiveData<ProductAndUrl>>()
  /**
   * Paged dynamic feed per viewId, filled by getDynamicData.
   */
  private val subDynamicDataLiveData = HashMap<String, PageListLiveData<ArrayData<VFProductVO>>>()
  /**
   * Last observer attached for each viewId, so observeDynamicDataLiveData can detach it when a new
   * one arrives.
   */
  private val lastSubDynamicDataObserver = HashMap<String, Observer<StatusCursorLiveData<ArrayData<VFProductVO>, Bundle>.StatusAndData>>()
  val vidLiveData = MutableLiveData<String>()

  companion object {
    // Parent id of the top level views, used both for the server request and for the local reload.
    const val INDEX_ROOT_ID = "na_index"
  }

  init {
    // The subject is ISupport::class, so the first branch whose KClass equals it picks the
    // manager; if none matched, construction would fail with IllegalArgumentException.
    supportManager = when (ISupport::class) {
      IProduct::class -> ProductManager() as ISupport
      IOrder::class -> OrderManager() as ISupport
      ISupport::class -> SupportManager()
      IConsume::class -> ConsumeManager() as ISupport
      IStats::class -> StatsManager() as ISupport
      IOAuth::class -> OAuthManager() as ISupport
      IShare::class -> ShareManager() as ISupport
      IStore::class -> StoreManager() as ISupport
      IPrivilege::class -> PrivilegeManager() as ISupport
      IFavorite::class -> FavoriteManager() as ISupport
      ICategorized::class -> CategorizedManager() as ISupport
      IDistribution::class -> DistributionManager() as ISupport
      IAttention::class -> AttentionManager() as ISupport
      IFeedCategory::class -> FeedCategoryManager() as ISupport
      else -> throw IllegalArgumentException("找不到服务" + ISupport::class)
    }
    viewFrameworkLiveData = ServerLiveData(getApplication())
  }

  /**
   * Returns the cached LiveData for vId, creating and storing an empty one on first use, so
   * observers and postValue calls for the same id meet on one instance.
   */
  internal fun getProductAndUrlLiveData(vId: String): MutableLiveData<ProductAndUrl> {

    if (subProductAndUrlLiveData[vId] == null) {
      val viewFrameworkLiveData = MutableLiveData<ProductAndUrl>()
      subProductAndUrlLiveData[vId] = viewFrameworkLiveData
      return viewFrameworkLiveData
    } else {
      return subProductAndUrlLiveData[vId]!!
    }
  }

  /**
   * Same lazy caching as getProductAndUrlLiveData, so paging state for a view persists between
   * calls.
   */
  private fun getDynamicDataLiveData(vId: String): PageListLiveData<ArrayData<VFProductVO>> {

    if (subDynamicDataLiveData[vId] == null) {
      val viewFrameworkLiveData = PageListLiveData<ArrayData<VFProductVO>>(getApplication())
      subDynamicDataLiveData[vId] = viewFrameworkLiveData
      return viewFrameworkLiveData
    } else {
      return subDynamicDataLiveData[vId]!!
    }
  }

  /**
   * Builds once per vId a LiveData mapped from the root list that keeps only views whose parentId
   * is vId; if the root value or its data is null the mapped value is null, and the mapping only
   * runs while the result has an active observer.
   */
  private fun getMapSubViewFrameworkLiveData(vId: String): LiveData<ArrayList<ViewFramework>> {

    if (subViewFrameworkLiveData[vId] == null) {
      //从首页视图中筛选出父节点为 vId 的子视图
      val viewFrameworkLiveData = Transformations.map(this.viewFrameworkLiveData) { statusAndData ->
        statusAndData?.data?.filterTo(ArrayList()) { it.parentId == vId }
      }
      subViewFrameworkLiveData[vId] = viewFrameworkLiveData
      return viewFrameworkLiveData
    } else {
      return subViewFrameworkLiveData[vId]!!
    }
  }

  /**
   * Drops every observer this owner had on the id before adding the new one, so a rebound view
   * leaves at most one observer per owner on that id.
   */
  fun observeProductAndUrlLiveData(vId: String, owner: LifecycleOwner, observer: Observer<ProductAndUrl>) {
    getProductAndUrlLiveData(vId).apply {
      removeObservers(owner)
      observe(owner, observer)
    }
  }

  /**
   * Does nothing when the same observer is passed again for vId. Otherwise paging is reset, the
   * new observer attached and the previous one detached, so only the latest caller's observer
   * stays.
   */
  fun observeDynamicDataLiveData(vId: String, owner: LifecycleOwner, observer: Observer<StatusCursorLiveData<ArrayData<VFProductVO>, Bundle>.StatusAndData>) {
    if (lastSubDynamicDataObserver[vId] != observer) {

      getDynamicDataLiveData(vId).apply {
        resetRequestCount()
        resetRequestState()
        observe(owner, observer)
        lastSubDynamicDataObserver[vId]?.let {
          removeObserver(it)
        }
        lastSubDynamicDataObserver[vId] = observer
      }
    }
  }

  /**
   * Calls the observer at once with the current value, which is null until the mapping has run,
   * then registers it; LiveData may deliver the same list again when the owner becomes active.
   */
  fun observeSubViewFrameworkLiveData(vId: String, owner: LifecycleOwner, observer: Observer<ArrayList<ViewFramework>>) {
    getMapSubViewFrameworkLiveData(vId).apply {
      observer.onChanged(value)
      observe(owner, observer)
    }

  }

  /**
   * Goes through the lazy getter, so removing from an id never seen before creates an empty entry.
   */
  fun removeObserverProductAndUrlLiveData(vId: String, observer: Observer<ProductAndUrl>) {
    getProductAndUrlLiveData(vId).removeObserver(observer)
  }

  fun observeViewFramework(owner: LifecycleOwner, observer: Observer<StatusCursorLiveData<ArrayList<ViewFramework>, Bundle>.StatusAndData>) {
    viewFrameworkLiveData.observe(owner, observer)
  }

  /**
   * 获取服务器首页定义
   */
  fun getServerViewFramework(forceRefresh: Boolean = false, receive: (Bundle) -> Unit) {
    // The set step forwards the bundle, or Bundle.EMPTY when it is null, to receive, then reloads
    // the stored views under INDEX_ROOT_ID into viewFrameworkLiveData whatever the result code, so
    // observers still get the local copy after a failed refresh.
    viewFrameworkLiveData.requestServer(get = { resultReceiver ->
      //请求服务器
      supportManager.getViewFramework(getApplication(), INDEX_ROOT_ID, forceRefresh, resultReceiver)
    }, set = { resultCode, bundle ->
      val arguments = bundle ?: Bundle.EMPTY
      receive(arguments)

      val viewFrameworkRepository = ViewFrameworkRepository()
      viewFrameworkRepository.getViewsByParentId(getApplication(), viewFrameworkLiveData, INDEX_ROOT_ID, true, true)

    })
  }


  /**
   * 获取商品信息和url
   */
  fun getProductAndUrl(owner: LifecycleOwner, vfs: ArrayList<ViewFramework>, receive: ((isHasData: Boolean, finish: Boolean) -> Unit)? = null) {
    // Splits vfs into three groups by ready and useDynamicData. Example: A ready, B dynamic, C
    // neither gives readyList [A], dynamicViews [B] and viewDataRequests [C]; the server is asked
    // for C only, then A and C are loaded locally, and receive gets finish false because B is not
    // fetched in this call.
    val readyList = ArrayList<ViewFramework>()
    val viewDataRequests = ArrayList<ViewFramework>()
    val dynamicViews = ArrayList<ViewFramework>()
    vfs.forEach {
      if (it.ready) {
        d(" IP DBG READY VIEW ${it}")
        readyList.add(it)
      } else {
        if (it.useDynamicData) {
          d(" IP DBG DYNAMIC VIEW ${it}")
          dynamicViews.add(it)
        } else {
          d(" IP DBG REQUEST VIEW ${it}")
          viewDataRequests.add(it)
        }
      }
    }

    if (viewDataRequests.isNotEmpty()) {
      requestServer(owner = owner,
          receive = { _, _ ->
            getLocalProductAndUrl(vfs.filterTo(ArrayList()) { it !in dynamicViews }) { isHasData ->
              receive?.invoke(isHasData, dynamicViews.isEmpty())
            }
          }
      ) { resultReceiver ->
        supportManager.getViewFrameworkProductAndUrl(getApplication(), resultReceiver, viewDataRequests)
      }
    } else if (dynamicViews.isNotEmpty()) {
      // Reached only when no view needs a server request. Each dynamic view starts from its first
      // page, and finish becomes true once every view in vfs is ready, which each getDynamicData
      // callback marks before calling receive.
      dynamicViews.forEach {
        getDynamicData(true, it) { isHasData ->
          receive?.invoke(isHasData, vfs.all { vf -> vf.ready })
        }
      }
    } else {
      // Every view is already ready, so each is only reloaded from local storage and finish is
      // true.
      getLocalProductAndUrl(vfs) { isHasData ->
        receive?.invoke(isHasData, true)
      }
    }
  }

  /**
   * When first is true, the page count and request state are reset so the feed starts over; later
   * calls continue paging. In the result step the view is marked ready, receive gets false only
   * for result code 2, and the feeds are then read into this PageListLiveData.
   */
  fun getDynamicData(first: Boolean, vf: ViewFramework, receive: (isHasData: Boolean) -> Unit) {
    getDynamicDataLiveData(vf.viewId).apply {
      if (first) {
        resetRequestCount()
        resetRequestState()
      }
      requestServer(first = first,
          receive = {}
      ) { resultCode, _ ->
        vf.ready = true
        receive(2 != resultCode)
        ProductFeedRepository().getFeeds(this)
      }
    }
  }


  /**
   * An empty list reports true at once. For each view, urls are read and then products, and only
   * after both has the pair been posted with postValue, which may be called off the main thread,
   * and the view been marked ready.
   */
  internal fun getLocalProductAndUrl(vfs: ArrayList<ViewFramework>, receive: ((Boolean) -> Unit)?) {
    if (vfs.isEmpty()) receive?.invoke(true)
    // receive is called from the products callback of the view with the last index, once, with
    // true whatever the lists held.
    vfs.forEachIndexed { index, vf ->
      ViewFrameworkRepository()
          .getViewUrls(getApplication(), vf.viewId, callBack = { list ->
            vf.urls = list?.toTypedArray()

            ViewFrameworkRepository()
                .getViewProducts(getApplication(), vf.viewId, callBack = { products ->
                  vf.productData = products?.toTypedArray()
                  //通知异步接口，显示数据
                  getProductAndUrlLiveData(vf.viewId).postValue(ProductAndUrl(vf.productData, vf.urls))
                  vf.ready = true

                  if (index == vfs.size - 1) receive?.invoke(true)

                })
          })
    }
  }


  /**
   * Holds the nullable arrays stored on the view; each is null when the repository returned no
   * list.
   */
  class ProductAndUrl(val product: Array<ViewFrameworkProduct>?, val url: Array<ViewFrameworkUrl>?)
}
