package com.baidu.netdisk.share.io.pmall

import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.share.io.model.DecodePmallPanCodeResponse
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import java.io.IOException

class DecodePmallPanCodeParser : IApiResultParseable<Any> {
    companion object {
        private val TAG = "DecodePmallPanCodeParser"
    }

    override fun parse(response: NetResponse): Any? {
        return parseResponse(response)
    }

    fun parseResponse(response: NetResponse): DecodePmallPanCodeResponse {
        try {
            val responst: DecodePmallPanCodeResponse? = Gson().fromJson(
                    response.content, DecodePmallPanCodeResponse::class.java);
            if (responst == null) {
                throw JSONException(TAG + " JsonParser is null.")
            } else if (responst.errno != 0) {
                throw BaseServiceHelper.buildRemoteException(responst.errno, null, responst)
            }

            return responst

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
