/*
 * Holds the state of a screen listing followed items. It asks an IAttention service for a page,
 * turns each callback into a StateData holding a count, an item list and a list state, and posts
 * it to result. The state, count and items values are all mapped from result, so views bound to
 * them change only when a response arrives. Sort choices from a RadioGroup are kept in orderType
 * and orderDirection and sent with each request. The shown list is read back from a local object
 * store cache, not taken from the response body.
 */
package com.baidu.netdisk.platform.trade.business.attention.viewmodel

import android.app.Activity
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.StateData
import com.baidu.netdisk.platform.trade.business.attention.mapLiveData
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.attention.model.response.ListAttentionResponse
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
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.startActivityByUrl
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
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
import com.bralatec.library.objectpersistence.ObjectStore
import com.bralatec.library.objectpersistence.utils.DebugLog

@Tag("AttentionViewModel")
class AttentionViewModel {

    /**
     * Set from the url of each successful ListAttentionResponse; openAttentionUrl does nothing
     * while it is null.
     */
    var attentionUrl: String? = null
    /**
     * Posted with the size of the cached list on success and 0 on a plain error; it is left
     * untouched on a network error.
     */
    val itemCount = MutableLiveData<Int>()
    val hasMore = MutableLiveData<Boolean>()
    val orderType = MutableLiveData<Int>()
    val orderDirection = MutableLiveData<Int>()
    val emptyItems = MutableLiveData<List<AttentionObject>>()

    /**
     * Single source for state, count and items; only onReceiveResult posts to it.
     */
    val result = MediatorLiveData<StateData<Pair<Int, List<AttentionObject>>>>()

    val state = mapLiveData(result) { it.currentState() }

    /**
     * Falls back to 0 when the first element of the pair is null.
     */
    val count = mapLiveData(result) { it.data.first ?: 0 }

    /**
     * The list is exposed only in NORMAL state, so the cached list that comes with a NET_ERROR
     * result reaches count but not items.
     */
    val items = mapLiveData(result) {
        if (it.currentState() == StateRecycleView.State.NORMAL)
            it.data.second
        else
            emptyList<AttentionObject>()
    }

    fun toggleVisibility(view: View) {
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    //关注链接的点击事件
    fun openAttentionUrl(view: View){
        // Copied to a local so the null check and the later use see the same value.
        val url = attentionUrl
        if (url != null) {
            (view.context as? Activity)?.let {
                startActivityByUrl(it, url, null)
            }
        }
    }

    /**
     * Page 0 starts the list from the beginning.
     */
    fun refresh(context: Context) {
        requestAttentions(context, 0)
    }

    /**
     * Passes the number of items already loaded as the page value, so after 20 items it requests
     * page 20; with no count yet it behaves like refresh.
     */
    fun reload(context: Context) {
        requestAttentions(context, itemCount.value ?:0)
    }

    fun requestAttentions(context: Context, page: Int) {

        val attention: IAttention = when (IAttention::class) {
            IProduct::class -> ProductManager() as IAttention
            IOrder::class -> OrderManager() as IAttention
            ISupport::class -> SupportManager() as IAttention
            IConsume::class -> ConsumeManager() as IAttention
            IStats::class -> StatsManager() as IAttention
            IOAuth::class -> OAuthManager() as IAttention
            IShare::class -> ShareManager() as IAttention
            IStore::class -> StoreManager() as IAttention
            IPrivilege::class -> PrivilegeManager() as IAttention
            IFavorite::class -> FavoriteManager() as IAttention
            ICategorized::class -> CategorizedManager() as IAttention
            IDistribution::class -> DistributionManager() as IAttention
            IAttention::class -> AttentionManager() as IAttention
            IFeedCategory::class -> FeedCategoryManager() as IAttention
            else -> throw IllegalArgumentException("找不到服务" + IAttention::class)
        }
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        val receiver = object : ResultReceiver(Handler()) {

            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

                // Starts as NORMAL with a zero count and an empty list; each branch below
                // overwrites the state and usually the data.
                val data = StateData(Pair(0, emptyList<AttentionObject>()), StateRecycleView.State.NORMAL)

                // Result code 2 marks a failure; other codes are read as success.
                if (2 == resultCode) {
                    // Only a non-null bundle without the network error key counts as a plain
                    // ERROR. A null bundle, or one carrying that key, falls through to NET_ERROR.
                    if (resultData != null && resultData.get("com.baidu.netdisk.ERROR_NETWORK") == null) {
                        data.state = StateRecycleView.State.ERROR
                        data.data = Pair(0, emptyList())
                        itemCount.postValue(0)
                    } else {
                        data.state = StateRecycleView.State.NET_ERROR
                        // On a network failure the last saved count and the cached items are kept,
                        // so stale data stays available.
                        val count = context.sharePreferences().getInt("attention_count",0)
                        data.data = Pair(count, context.cachedAttentionsOf())
                    }
                } else {
                    // A missing bundle or any object of another type ends in the ERROR branch
                    // below.
                    val obj = resultData?.getSerializable("com.baidu.netdisk.RESULT")
                    if (obj is ListAttentionResponse) {
                        val listResponse = DebugLog.print(obj)
                        // Count and items come from shared preferences and the object store. The
                        // response only sets the url, hasMore and the EMPTY or NORMAL choice.
                        val count = context.sharePreferences().getInt("attention_count",0)
                        data.data = Pair(count, context.cachedAttentionsOf())
                        attentionUrl = obj.url
                        // A hasMore value of 1 means more pages; any other value means none.
                        hasMore.postValue(obj.hasMore == 1)
                        itemCount.postValue(data.data.second?.size ?: 0)
                        // An empty or null response list gives EMPTY and posts the suggestions for
                        // the empty view, even when the cache still holds items.
                        data.state = if ((obj.list?.size ?: 0) == 0) {
                            emptyItems.postValue(obj.suggestions())
                            StateRecycleView.State.EMPTY
                        } else {
                            StateRecycleView.State.NORMAL
                        }
                    } else {
                        data.state = StateRecycleView.State.ERROR
                        data.data = Pair(0, emptyList())
                        itemCount.postValue(0)
                    }
                }

                // postValue, so observers see the result on the main thread even if this callback
                // runs elsewhere.
                result.postValue(data)
            }

        }

        // With no sort chosen, both values default to 1, the same pair that "latest" sets.
        attention.listAttentions(context, receiver, page, orderType.value?:1, orderDirection.value ?:1 )
    }
    /**
     * Type 1 with direction 1 is latest, type 2 with direction 0 is A to Z, and type 2 with
     * direction 1 is Z to A. An unknown id keeps the previous order but still refreshes and hides
     * the group.
     */
    fun onOrderChanged(radioGroup: RadioGroup,checkedId:Int){
        when(checkedId){
            R.id.radio_button_latest_attention           ->{
                orderType.value = 1
                orderDirection.value = 1
            }
            R.id.radio_button_alphabetically_aesc        ->{
                orderType.value = 2
                orderDirection.value = 0
            }
            R.id.radio_button_alphabetically_desc        ->{
                orderType.value = 2
                orderDirection.value = 1
            }
        }
        // Looked up from the root view because the label sits outside the RadioGroup.
        val attentionOrder:TextView = radioGroup.rootView.findViewById<TextView>(R.id.attention_order)
        attentionOrder.text = radioGroup.findViewById<RadioButton>(checkedId).text
        // Reloads from page 0 so the new order applies from the first item.
        refresh(radioGroup.context)
        hide(radioGroup)
    }

    /**
     * Returns an empty list when nothing is stored under the attention key and skips null entries,
     * so the result never holds nulls.
     */
    private fun Context.cachedAttentionsOf(): List<AttentionObject> {
        val result = mutableListOf<AttentionObject>()
        val store = ObjectStore(this)

        val values = store.readArray("attention", "attention", false, AttentionObject::class.java)
        if (values != null) {
            for (pos in 0 until values.count()) {
                val item = values[pos] as AttentionObject?
                if (item != null) {
                    result.add(item)
                }
            }
        }

        return result
    }
}
