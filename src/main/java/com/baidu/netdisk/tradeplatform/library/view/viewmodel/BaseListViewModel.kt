package com.baidu.netdisk.tradeplatform.library.view.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR_NETWORK
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView

/**
 * 分页列表页的数据：服务端的一页写入本地库（[requestServer]），列表显示本地库（[getLocalList]），
 * 列表页的状态（加载中、正常、空、出错、网络错误）经 [handlerPageState] 给出
 */
open class BaseListViewModel<T>(application: Application) : AndroidViewModel(application) {

    private val pageState = MutableLiveData<StateRecycleView.State>()

    private val localList = CursorLiveData<ArrayData<T>>(application)

    private var localObserved = false

    fun handlerPageState(owner: LifecycleOwner, onState: (StateRecycleView.State) -> Unit) {
        pageState.observe(owner, Observer { it?.let(onState) })
    }

    /**
     * 请求服务端的一页：成功时 [receive] 得到是否还有下一页；失败时页面为出错（没有网络时为网络错误），[receive] 得到 false
     */
    fun requestServer(receive: (Boolean) -> Unit, request: (ResultReceiver) -> Unit) {
        if (localList.value == null) {
            pageState.value = StateRecycleView.State.INIT_LOADING
        }
        request(object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode == RESULT_SUCCESS) {
                    receive(resultData?.getBoolean(KEY_RESULT, false) ?: false)
                } else {
                    if ((localList.value?.count() ?: 0) == 0) {
                        pageState.value = if (resultData?.getBoolean(KEY_ERROR_NETWORK, false) == true)
                            StateRecycleView.State.NET_ERROR else StateRecycleView.State.ERROR
                    }
                    receive(false)
                }
            }
        })
    }

    /**
     * 读本地列表：[query] 把查询设到列表的 live data 上，[onChange] 收到每次的结果；页面随之为正常或空
     */
    fun getLocalList(owner: LifecycleOwner, onChange: (ArrayData<T>?) -> Unit, query: (CursorLiveData<ArrayData<T>>) -> Unit) {
        if (!localObserved) {
            localObserved = true
            localList.observe(owner, Observer { data ->
                pageState.value = if ((data?.count() ?: 0) == 0) StateRecycleView.State.EMPTY
                else StateRecycleView.State.NORMAL
                onChange(data)
            })
        }
        query(localList)
    }
}
