/*
 * Turns a network response into a QuotaOverrunResponse. parse delegates to parseQuotaOverrun,
 * which reads the response content, maps it with Gson and converts parse failures into the
 * exceptions this parser declares. Any nonzero errno becomes a RemoteException, so callers only
 * get responses whose errno is 0.
 */
package com.baidu.netdisk.cloudfile.io.parser

import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.baidu.netdisk.kotlin.extension.d
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import org.json.JSONException
import java.io.IOException

/**
 * 配额超限Parser
 */
class QuotaOverrunParser : IApiResultParseable<Any> {
    @Throws(RemoteException::class, IOException::class, JSONException::class)
    override fun parse(netResponse: NetResponse?): Any? {
        return parseQuotaOverrun(netResponse)
    }

    @Throws(IOException::class, RemoteException::class, JSONException::class)
    fun parseQuotaOverrun(netResponse: NetResponse?): QuotaOverrunResponse {
        // A null response is reported as a JSONException, not an NPE.
        if (netResponse == null) {
            throw JSONException("JsonParser is null")
        }
        var quotaOverrunResponse: QuotaOverrunResponse?

        try {
            val netResponseString = netResponse.content.d()

            quotaOverrunResponse = Gson().fromJson(netResponseString,
                    QuotaOverrunResponse::class.java)
        } catch (je: JSONException) {
            throw JSONException(je.message)
        } catch (ie: JsonIOException) {
            // JsonIOException maps to IOException, and each other caught failure becomes a
            // JSONException.
            throw IOException(ie.message)
        } catch (pe: JsonParseException) {
            throw JSONException(pe.message)
        } catch (arg: IllegalArgumentException) {
            throw JSONException(arg.message)
        }

        // Gson returns null for empty input, so null is rejected here.
        if (quotaOverrunResponse == null) {
            throw JSONException(" GetGarbageDupFilesParser JsonParser is null.")
        }

        // The exception built here carries the parsed response.
        if (quotaOverrunResponse.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(quotaOverrunResponse.errno, null, quotaOverrunResponse)
        }

        return quotaOverrunResponse
    }
}
