/*
 * Stages of a server request: loading, finished, or failed through the server or the network.
 */
package com.baidu.netdisk.tradeplatform.api

enum class ServerFlowState {
    LOADING,
    FINISH,
    SERVER_ERROR,
    NET_ERROR
}
