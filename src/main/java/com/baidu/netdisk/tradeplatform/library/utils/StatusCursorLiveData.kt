/*
 * Extends CursorLiveData so that one LiveData value carries a cached database result, a network
 * result and a shared request Status. Every transition goes through updateValue, which builds a
 * new StatusAndData that reuses the previous Status object while its two result fields start as
 * null. A network load runs through requestNet: the state goes to LOADING, and then to FINISH once
 * the callback delivers the response. A cache load runs through requestCache: the state goes to
 * LOADING, and a parse function is passed to setCursorData. The Status query helpers let views
 * choose between loading, error, empty and content.
 */
package com.baidu.netdisk.tradeplatform.library.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData

open class StatusCursorLiveData<CR, NR>(context: Context) :
    CursorLiveData<StatusCursorLiveData<CR, NR>.StatusAndData>(context) {

    init {
        // Wraps whatever value the parent holds so that observers start with a StatusAndData; when
        // that value is null, a fresh Status in READY and EMPTY is created.
        value = StatusAndData(value)
    }

    /**
     * 请求网络数据
     */
    open fun requestNet(request: ((response: NR?) -> Unit) -> Unit) {
        onRequestNetStart()
        // The caller's request must invoke this callback, possibly with null, for netState to
        // reach FINISH; failures should go through onRequestNetError instead.
        request {
            onRequestNetFinish(it)
        }
    }

    /**
     * 请求 db 缓存数据
     */
    fun requestCache(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        orderBy: String?,
        observeChange: Boolean,
        parse: (cursor: Cursor) -> CR
    ) {
        onRequestCacheStart()
        super.setCursorData(
            uri, projection, selection, selectionArgs,
            orderBy, observeChange
        ) {
            // Builds the finished StatusAndData without setting it here and returns it to
            // setCursorData as the cursor data.
            buildRequestCacheFinish(parse(it))
        }
    }

    open fun onRequestNetStart(addOn: ((data: StatusAndData) -> Unit)? = null) {
        updateValue {
            it.status.netState = FlowState.LOADING
            addOn?.invoke(it)
        }
    }

    open fun onRequestCacheStart(addOn: ((data: StatusAndData) -> Unit)? = null) {
        updateValue {
            it.status.cacheState = FlowState.LOADING
            addOn?.invoke(it)
        }
    }

    open fun onRequestNetFinish(netResult: NR?, addOn: ((data: StatusAndData) -> Unit)? = null) {
        updateValue {
            it.netResult = netResult
            it.status.netState = FlowState.FINISH
            // The counter grows on finish, not on start, so isFirstRequesting stays true during
            // the first load.
            it.status.requestNetCount++
            addOn?.invoke(it)
        }
    }

    open fun buildRequestCacheFinish(
        cacheResult: CR,
        addOn: ((data: StatusAndData) -> Unit)? = null
    ): StatusAndData {
        // Passing false keeps this from setting value; the caller receives the built data instead.
        return updateValue(false) {
            it.cacheResult = cacheResult
            it.status.cacheState = FlowState.FINISH
            it.status.requestCacheCount++
            addOn?.invoke(it)
        }
    }

    open fun onRequestNetError(code: Int, addOn: ((data: StatusAndData) -> Unit)? = null) {
        updateValue {
            it.status.netState = FlowState.ERROR
            it.status.netError = code
            addOn?.invoke(it)
        }
    }

    open fun onRequestCacheError(code: Int, addOn: ((data: StatusAndData) -> Unit)? = null) {
        updateValue {
            it.status.cacheState = FlowState.ERROR
            it.status.cacheError = code
            addOn?.invoke(it)
        }
    }

    /**
     * 更新 value
     */
    fun updateValue(set: Boolean = true, update: (data: StatusAndData) -> Unit): StatusAndData {
        // Only the previous status is copied. If the old value held a cacheResult, the new data
        // still has cacheResult null until update assigns it.
        val data = StatusAndData(value)
        update(data)
        if (set) {
            value = data
        }
        return data
    }

    /**
     * Mutates the current Status in place without reassigning value, so observers are not notified
     * until the next updateValue.
     */
    fun resetRequestState() {
        value?.status?.netState = FlowState.READY
        value?.status?.cacheState = FlowState.READY
        value?.status?.dateState = DataState.EMPTY
    }

    /**
     * Like resetRequestState, this edits the shared Status directly, which makes isFirstRequesting
     * and isFirstRequestFinished behave as before the first load.
     */
    fun resetRequestCount() {
        value?.status?.requestNetCount = 0
        value?.status?.requestCacheCount = 0
    }

    fun netState(state: FlowState) {
        updateValue {
            it.status.netState = state
        }
    }

    fun cacheState(state: FlowState) {
        updateValue {
            it.status.cacheState = state
        }
    }

    fun dataState(state: DataState) {
        updateValue {
            it.status.dateState = state
        }
    }

    /**
     * Exposes only cacheResult to CursorLiveData; netResult plays no part here.
     */
    override fun getCursorOrCursorData(data: StatusAndData): Any? {
        return data.cacheResult
    }

    inner class StatusAndData(valueOld: StatusAndData?) {
        var cacheResult: CR? = null
        var netResult: NR? = null
        /**
         * This is the same Status instance, not a copy, so changes made through any StatusAndData
         * built from it affect all of them.
         */
        var status: Status = valueOld?.status ?: Status()

        override fun toString(): String {
            return "\r\n status:$status \r\n netResult:$netResult \r\n cacheResult:$cacheResult \r\n"
        }
    }


    class Status {
        var netState: FlowState = FlowState.READY

        var cacheState: FlowState = FlowState.READY

        var dateState: DataState = DataState.EMPTY

        var cacheError: Int = 0

        var netError: Int = 0

        var requestNetCount: Long = 0

        var requestCacheCount: Long = 0

        fun isFirstRequesting(): Boolean {
            // For example, netState LOADING with requestNetCount 0 gives true; after one finish, a
            // second LOADING gives false.
            return (netState == FlowState.LOADING && requestNetCount == 0L)
                    || (cacheState == FlowState.LOADING && requestCacheCount == 0L)
        }

        fun isFirstRequestFinished(): Boolean {
            // Error callbacks do not increment the counters, so a failed first load keeps this
            // false.
            return requestNetCount >= 1
                    && requestCacheCount >= 1
        }

        fun isRequestFailed(): Boolean {
            return netState == FlowState.ERROR
                    || cacheState == FlowState.ERROR
        }

        fun isRequesting(): Boolean {
            return netState == FlowState.LOADING
                    || cacheState == FlowState.LOADING
        }

        /**
         * 判断是否展示 empty view，网络和缓存都不在请求中，才可以展示
         * 状态时 DataState.EMPTY
         */
        fun isDataEmpty(): Boolean {
            // For example, netState FINISH, cacheState ERROR and dateState EMPTY give true, while
            // cacheState LOADING gives false.
            return (netState != FlowState.LOADING
                    && cacheState != FlowState.LOADING)
                    && (dateState == DataState.EMPTY)
        }

        override fun toString(): String {
            return " netState:$netState " +
                    " cacheState:$cacheState " +
                    " dateState:$dateState" +
                    " \r\n requestNetCount:$requestNetCount requestCacheCount:$requestCacheCount"
        }
    }

    enum class FlowState {// 网络 或 缓存的请求流程阶段
        READY,// 还未开始(初始阶段)
        LOADING,// 请求网络 或 查询缓存中的 阶段
        FINISH,// 请求网络 或 查询缓存已完成的阶段
        ERROR // 请求网络 或 查询缓存 已出错的阶段
    }

    enum class DataState {// 数据状态 的 阶段
        NORMAL,
        EMPTY,// 初始状态 或 本地视图没有数据时的阶段
        NO_MORE
    }

    /**
     * Codes meant for the code argument of onRequestNetError and onRequestCacheError, which store
     * them in netError or cacheError.
     */
    class Error {
        companion object {
            const val UNKNOWN_ERROR = -4_900
            const val PARSE_NULL = 5_000
            const val NETWORK_UNAVAILABLE = -4_100
        }
    }
}
