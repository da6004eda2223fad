/*
 * Backs the favorites screen with two sources. loadOnlineData asks IFavorite.list for one page
 * from start and turns the reply into a page state and a has-next-page flag. observeOfflineData
 * reads the list saved under "favorite" and pushes it through offlineData to a single registered
 * observer. Online replies are dropped once the given owner is destroyed.
 */
package com.baidu.netdisk.platform.trade.business.favorite.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.baidu.netdisk.platform.trade.business.favorite.model.FavoriteProduct
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR_NETWORK
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.bralatec.library.objectpersistence.ObjectStore

/**
 * 我的收藏：服务端的一页收藏存到本地（"favorite"），列表显示本地存的收藏
 */
class FavoriteViewModel(application: Application) : AndroidViewModel(application) {

    private val favorite: IFavorite = FavoriteManager()

    private val offlineData = MutableLiveData<List<FavoriteProduct>>()

    private var offlineObserved = false

    /**
     * 取从 start 起的一页：[onResult] 得到页面状态（成功为正常，失败为出错，没有网络时为网络错误）与是否还有下一页；
     * owner 销毁后不再回调
     */
    fun loadOnlineData(owner: LifecycleOwner, start: Int, onResult: (StateRecycleView.State, Boolean) -> Unit) {
        favorite.list(getApplication(), object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // A reply can arrive after the screen is gone, so one that comes after the owner
                // is destroyed is ignored instead of reaching a dead UI.
                if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return
                }
                when {
                    // On success, a missing bundle or flag counts as no next page. For example, a
                    // null bundle gives (NORMAL, false).
                    resultCode == RESULT_SUCCESS ->
                        onResult(StateRecycleView.State.NORMAL, resultData?.getBoolean(KEY_RESULT, false) ?: false)
                    // Only a bundle whose KEY_ERROR_NETWORK is true gives NET_ERROR. Any other
                    // failure, including a null bundle, gives ERROR, and both report no next page.
                    resultData?.getBoolean(KEY_ERROR_NETWORK, false) == true -> onResult(StateRecycleView.State.NET_ERROR, false)
                    else -> onResult(StateRecycleView.State.ERROR, false)
                }
            }
        }, start)
    }

    /**
     * 重新读本地存的收藏：[onChange] 收到读到的列表（没有存过时为 null）；只在当前没有观察者时注册传入的 onChange
     */
    fun observeOfflineData(owner: LifecycleOwner, onChange: (List<FavoriteProduct>?) -> Unit) {
        // This guard stops repeated calls from stacking observers. A second call while the first
        // observer is still attached skips registration. Once that observer has been removed, a
        // new onChange is registered.
        if (!offlineObserved || !offlineData.hasObservers()) {
            offlineObserved = true
            offlineData.observe(owner, Observer { onChange(it) })
        }
        // Each call sets a fresh read, so the observer receives what is stored now. The value is
        // null when nothing has been saved, and null items are filtered out.
        offlineData.value = ObjectStore(getApplication())
                .readArray("favorite", "favorite", false, FavoriteProduct::class.java)?.filterNotNull()
    }
}
