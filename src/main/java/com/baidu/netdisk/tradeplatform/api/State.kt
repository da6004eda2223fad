package com.baidu.netdisk.tradeplatform.api

/**
 * How a request to the trade server ended, as requestServer hands it on.
 */
enum class State {
    /** The server answered errno 0; the result is under "com.baidu.netdisk.RESULT". */
    SUCCESS,
    /** The server was not reached. */
    NET_ERROR,
    /** The server answered with an error (its errno under "com.baidu.netdisk.ERROR"). */
    SERVER_ERROR
}
