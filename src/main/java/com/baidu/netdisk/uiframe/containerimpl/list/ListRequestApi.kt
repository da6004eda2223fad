/*
 * Performs one list request described by a CommonRequestInfo, using the account's bduss and uid.
 * It then parses the reply with the parser the factory picks for the info's parser type.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.base.network.BaseNetworkRequest
import com.baidu.netdisk.base.network.NetworkClient
import com.baidu.netdisk.kernel.architecture.net.RequestParams
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.Tag

@Tag("ListRequestApi")
class ListRequestApi(bduss: String?, uid: String?) : BaseNetworkRequest(bduss, uid) {

    fun fetch(info: CommonRequestInfo): CommonListResponse? {
        val params = RequestParams()
        // Each pair is added in order, first as key and second as value. isPost then picks a POST
        // or GET build for the same url and params.
        for (param in info.params) {
            params.add(param.first, param.second)
        }

        val request = if (info.isPost) {
            buildPostRequest(info.url, params)
        } else {
            buildGetRequest(info.url, params)
        }

        d("ListRequestApi $info")
        // Logs the info and executes the request. The result is whatever NetworkClient returns
        // with that parser.
        return NetworkClient<CommonListResponse>().execute(request, CommonListParserFactory().createParser(info.parserType))
    }

}
