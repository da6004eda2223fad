/*
 * A mutable holder pairing a request's parsed result with its flow state, which starts as LOADING
 * with a null result.
 */
package com.baidu.netdisk.tradeplatform.api

class ServerStatusAndData<T> {
    var netResult: T? = null
    var state: ServerFlowState = ServerFlowState.LOADING

    override fun toString(): String {
        return "\r\n status:$state \r\n netResult:$netResult \r\n"
    }
}
