/*
 * Decodes the body returned after a QR unlock report into a ReportUnLockResponse, which declares
 * no fields of its own beyond those it inherits from BaseNetResponse. parse forwards to
 * parseReportUnLock. Every Gson or argument failure leaves as JSONException except
 * JsonIOException, which becomes IOException, and only the message of the original exception is
 * passed on.
 */
package com.baidu.netdisk.qrunlock.server.parser

import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.qrunlock.server.response.ReportUnLockResponse
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import java.io.IOException

/**
 * 扫码解锁上报解析器
 *
 */
class ReportUnLockParser : IApiResultParseable<Any> {

    @Throws(IOException::class)
    override fun parse(response: NetResponse): Any? = parseReportUnLock(response)

    /**
     * 解析上报响应数据
     */
    @Throws(IOException::class)
    fun parseReportUnLock(response: NetResponse): ReportUnLockResponse {
        val content = response.content
        Logger2.d("qr_unlock_tag", "response.content : $content")
        try {

            return Gson().fromJson(content, ReportUnLockResponse::class.java)
        } catch (ex: JsonSyntaxException) {
            throw JSONException(ex.message)
        } catch (ex: JsonIOException) {
            throw IOException(ex.message)
        }catch (ex: JsonParseException) {
            throw JSONException(ex.message)
        } catch(ex: java.lang.IllegalArgumentException) {
            throw JSONException(ex.message)
        }
    }

}
