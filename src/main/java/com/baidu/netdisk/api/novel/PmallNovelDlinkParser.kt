/*
 * Turns a raw network response body into a PmallNovelDlinkResponse with Gson, logging the body
 * first. parse only delegates to parseResponse, so callers of the generic parser interface receive
 * the same typed object. Gson syntax, parse and argument failures are rethrown as JSONException,
 * and Gson I/O failures as IOException, so callers deal only with the declared checked exceptions.
 */
package com.baidu.netdisk.api.novel

import com.baidu.netdisk.api.response.PmallNovelDlinkResponse
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import java.io.IOException

class PmallNovelDlinkParser : IApiResultParseable<Any> {
    @Throws(RemoteException::class, IOException::class, JSONException::class)
    override fun parse(response: NetResponse): Any {
        return parseResponse(response)
    }

    @Throws(IOException::class, RemoteException::class, JSONException::class)
    fun parseResponse(response: NetResponse): PmallNovelDlinkResponse {
        val responseStr = response.content
        Logger2.d("novel_tag", "get pmall dlink result : $responseStr")
        var result: PmallNovelDlinkResponse
        // Catch order matters here: JsonSyntaxException and JsonIOException both extend
        // JsonParseException, so they must be caught before it to keep their own mapping.
        try {
            val gson = Gson()
            result = gson.fromJson(responseStr, PmallNovelDlinkResponse::class.java)
        } catch (e: JsonSyntaxException) {
            throw JSONException(e.message)
        } catch (e: JsonIOException) {
            throw IOException(e.message)
        } catch (e: JsonParseException) {
            throw JSONException(e.message)
        } catch (e: IllegalArgumentException) {
            throw JSONException(e.message)
        }

        return result
    }
}
