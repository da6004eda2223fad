/*
 * Turns the body of an add-to-shelf request into an AddNovelToShelfResponse with a fresh Gson
 * instance per call, and converts Gson's failures into the JSONException or IOException that parse
 * declares, so the job calling it only has to handle those types.
 */
package com.baidu.netdisk.bdreader.api.parser

import com.baidu.netdisk.bdreader.api.response.AddNovelToShelfResponse
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import java.io.IOException

/**
 * Parses the add-to-shelf answer of /novel/... into AddNovelToShelfResponse; the caller checks its errno.
 */
class AddNovelToShelfParser : IApiResultParseable<Any> {

    @Throws(RemoteException::class, IOException::class, JSONException::class)
    override fun parse(response: NetResponse): Any {
        val content = response.content
        Logger2.d("novel_tag", "AddNovelToShelfParser result : $content")
        // JsonSyntaxException and JsonIOException both extend JsonParseException, so they are
        // caught before it; only a read failure becomes IOException, and every other parse error
        // becomes JSONException.
        try {
            // Gson returns null rather than throwing for an empty or blank body, so that case is
            // reported as a JSONException too.
            return Gson().fromJson(content, AddNovelToShelfResponse::class.java)
                    ?: throw JSONException("empty response")
        } catch (e: JsonSyntaxException) {
            throw JSONException(e.message)
        } catch (e: JsonIOException) {
            throw IOException(e.message)
        } catch (e: JsonParseException) {
            throw JSONException(e.message)
        } catch (e: IllegalArgumentException) {
            throw JSONException(e.message)
        }
    }
}
