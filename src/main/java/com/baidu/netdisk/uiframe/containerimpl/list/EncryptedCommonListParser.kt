package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.kernel.util.crypto.Base64
import com.baidu.netdisk.kernel.util.crypto.RC4Util
import com.baidu.netdisk.kotlin.extension.Tag
import java.io.IOException

@Tag("CommonListParser")
class EncryptedCommonListParser : IApiResultParseable<CommonListResponse> {

    @Throws(IOException::class)
    override fun parse(response: NetResponse): CommonListResponse? {
        return parseResponse(response)
    }

    @Throws(IOException::class)
    fun parseResponse(response: NetResponse?): CommonListResponse? {
        val data = Base64.decode(response?.content)
        if (data != null) {
            return JsonResponseParser().parseJson(String(RC4Util.decrypt(data)))
        }

        return null
    }

}
