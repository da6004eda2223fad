/*
 * Builds an OpenTradeParam from the JSON string sent by the hybrid page through Gson. It catches
 * and logs Gson's parse errors and IllegalArgumentException, so a failed parse yields null rather
 * than an exception.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser

import com.baidu.netdisk.kernel.architecture.debug.Logger
import com.baidu.netdisk.ui.webview.hybrid.model.OpenTradeParam
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

class OpenTradeParamParser : IParamParse<OpenTradeParam> {

    private val TAG = "OpenTradeParamParser"

    override fun parse(paramJson: String?): OpenTradeParam? {
        var openTradeParam: OpenTradeParam? = null
        try {
            val gson = Gson()
            // JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so
            // they are caught first and the later clause handles any other parse failure.
            openTradeParam = gson.fromJson(paramJson, OpenTradeParam::class.java)
        } catch (exception: JsonSyntaxException) {
            Logger.e(TAG, exception.message, exception)
        } catch (exception: JsonIOException) {
            Logger.e(TAG, exception.message, exception)
        } catch (exception: JsonParseException) {
            Logger.e(TAG, exception.message, exception)
        } catch (exception: IllegalArgumentException) {
            Logger.e(TAG, exception.message, exception)
        }
        return openTradeParam
    }

}
