/*
 * Sends a GET request to the suggestion URL with the input as the word parameter. It parses the
 * reply into a SugResponse, using the bduss and uid passed to the base request.
 */
package com.baidu.netdisk.uiframe.containerimpl.sug

import com.baidu.netdisk.base.network.BaseNetworkRequest
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.base.network.NetworkTask
import com.baidu.netdisk.kernel.architecture.net.RequestParams

class SugRequest(bduss: String?, uid: String?) : BaseNetworkRequest(bduss, uid) {

    @Throws(Exception::class)
    fun requestSuggestions(inputText: String?) : SugResponse? {
        val url = NetworkConfig.getSugUrl()
        val requestParams = RequestParams()
        requestParams.add("word", inputText)

        return NetworkTask<SugResponse>().send(buildGetRequest(url, requestParams), SugResponseParser())
    }
}
