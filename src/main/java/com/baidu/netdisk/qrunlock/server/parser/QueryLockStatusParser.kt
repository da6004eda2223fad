/*
 * Turns the raw body of a lock-status query into a QuaryLockStatusResponse with Gson, and logs the
 * body under the qr_unlock_tag tag before decoding. The network layer calls parse, which returns
 * Any, while parseQueryLockStatus gives the typed result. Gson failures are rethrown as
 * JSONException, or as IOException for stream faults, and only the message is carried over.
 */
package com.baidu.netdisk.qrunlock.server.parser

import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.qrunlock.server.response.QuaryLockStatusResponse
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import java.io.IOException

/**
 * 锁定状态查询解析器
 *
 */
class QueryLockStatusParser : IApiResultParseable<Any> {

    @Throws(IOException::class)
    override fun parse(response: NetResponse): Any? = parseQueryLockStatus(response)

    /**
     * 解析锁定状态查询响应数据
     */
    @Throws(IOException::class)
    fun parseQueryLockStatus(response: NetResponse): QuaryLockStatusResponse {
        val content = response.content
        Logger2.d("qr_unlock_tag", "response.content : $content")
        try {
            return Gson().fromJson(content, QuaryLockStatusResponse::class.java  )
        } catch (ex: JsonSyntaxException) {
            throw JSONException(ex.message)
        } catch (ex: JsonIOException) {
            throw IOException(ex.message)
        } catch (ex: JsonParseException) {
            throw JSONException(ex.message)
        } catch (ex : IllegalArgumentException){
            throw JSONException(ex.message)
        }
    }

}
