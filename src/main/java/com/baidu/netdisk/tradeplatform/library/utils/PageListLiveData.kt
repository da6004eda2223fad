package com.baidu.netdisk.tradeplatform.library.utils

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver

/**
 * Server live data of a paged list: a request for the [first] page starts the paging over (its
 * request counts are reset), a later page continues it.
 */
class PageListLiveData<CR>(context: Context) : ServerLiveData<CR>(context) {

    fun requestServer(first: Boolean, receive: (ResultReceiver) -> Unit, set: (Int, Bundle?) -> Unit) {
        if (first) {
            resetRequestCount()
        }
        requestServer(receive, set)
    }
}
