/*
 * Supplies a secondary product list from two sources: persisted data observed under a key built
 * from type and cid, and server pages requested by filter, sort and start position. Both sources
 * deliver results through callbacks tied to a lifecycle owner rather than returning values.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer

import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView
import com.baidu.netdisk.tradeplatform.subhall.SubHallOther
import com.baidu.netdisk.tradeplatform.subhall.Utils
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.OtherListAdapter
import com.bralatec.library.objectpersistence.ObjectPersistenceStore
import com.bralatec.library.objectpersistence.utils.ArrayValue

class OtherListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Observes the store under a fixed primary key and a second key built from type, cid and 0,
     * with SubHallOther as the data class, and forwards each emitted value to the observer.
     */
    fun getArrayData(lifecycleOwner: LifecycleOwner, type: Int, cid: Int, observer: (response: ArrayValue<OtherListAdapter.SubHallProduct>) -> Unit) {
        ObjectPersistenceStore(getApplication<Application>()).observeData(lifecycleOwner, "sub_hall_primary_key", Utils.getSubHallSecondKey(type, cid, 0), false, SubHallOther::class.java, { observer(it) })
    }

    /**
     * 获取服务端数据
     */
    fun getServerData(lifecycleOwner: LifecycleOwner, type: Int, currentCid: Int, tid: Int?, sort: Int, isDesc: Int?, priceRange: String?, startPosition: Int, receive: (state: StateRecycleView.State, canLoadMore: Boolean) -> Unit) {
        // A new ProductManager is made per call. The nullable filters tid, isDesc and priceRange
        // are passed through unchanged, and startPosition selects where the page starts.
        requestServer { receiver ->
            ProductManager().listProduct(getApplication<Application>(), receiver, type, currentCid, tid, sort, isDesc, priceRange, startPosition)
        }.observe(lifecycleOwner, Observer<ServerResult> { serverResult ->
            // hands the list state and whether more items can be loaded to the caller
            receive(serverResult.state, serverResult.hasMore)
        })
    }
}
