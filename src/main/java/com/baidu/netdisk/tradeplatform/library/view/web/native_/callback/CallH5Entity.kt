/*
 * Builds the JSON reply string for a hybrid web page, with responseName at the top level and code,
 * msg and result nested under responseData. A JSONException from any put is printed, and whatever
 * was filled in before it is still serialized and returned.
 */
package com.baidu.netdisk.tradeplatform.library.view.web.native_.callback

import com.baidu.netdisk.ui.webview.hybrid.call.ICallEntity
import org.json.JSONException
import org.json.JSONObject

class CallH5Entity(var responseName: String, var code: Int, var msg: String, var result: JSONObject):ICallEntity {

    companion object {
        const val FUNCTION_CHANGETHEME = "changeTheme"
    }

    override fun getRequestString() : String {

        val content = JSONObject()
        val responseData = JSONObject()
        try {
            responseData.put("code",code)
            responseData.put("msg",msg)
            responseData.put("result",result)
            content.put("responseName",responseName)
            content.put("responseData",responseData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return content.toString()

    }
}
