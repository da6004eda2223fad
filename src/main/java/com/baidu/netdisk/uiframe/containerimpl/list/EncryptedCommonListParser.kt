/*
 * Turns a network response whose content is encoded and encrypted into a CommonListResponse. The
 * content is decoded, then decrypted, and the bytes are handed as a string to JsonResponseParser.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.kernel.util.crypto.EncodingUtils
import com.baidu.netdisk.kernel.util.crypto.ContentCipher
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
        // If decode returns null, the method returns null without throwing. The decrypted bytes
        // become a String with the platform default charset. Malformed JSON still throws
        // JSONException from parseJson.
        val data = EncodingUtils.decode(response?.content)
        if (data != null) {
            return JsonResponseParser().parseJson(String(ContentCipher.decrypt(data)))
        }

        return null
    }

}
