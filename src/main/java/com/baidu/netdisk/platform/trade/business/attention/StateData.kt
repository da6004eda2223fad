/*
 * Pairs list data with its screen state, and maps LiveData values while skipping nulls.
 */
package com.baidu.netdisk.platform.trade.business.attention

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView

/**
 * 列表数据和它所处的界面状态（加载中、正常、空、出错）
 */
class StateData<T>(var data: T, var state: StateRecycleView.State) {

    fun currentState(): StateRecycleView.State = state
}

/**
 * source 每有新值（非 null）就映射一次的 LiveData
 */
fun <A, B> mapLiveData(source: LiveData<A>, map: (A) -> B): LiveData<B> =
        MediatorLiveData<B>().apply {
            // MediatorLiveData listens to source only while it has an active observer, so maps run
            // only then.
            addSource(source) {
                // A null from source leaves the last mapped value in place instead of emitting
                // null.
                if (it != null) {
                    value = map(it)
                }
            }
        }
