/*
 * Answers the hybrid "get" call for cache state and sends every other action to the base handler.
 * It parses the JSON params and asks TradeApiFacade for the cache state of the given pid and
 * integer type. The state goes back as a JSON array under "data" with result code 1.
 */
package com.baidu.netdisk.ui.webview.hybrid.action

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.trade.external.api.TradeApiFacade
import com.baidu.netdisk.ui.view.IBaseView
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam
import org.json.JSONArray
import org.json.JSONObject

/**
 * @package com.baidu.netdisk.ui.webview.hybrid.action
 * *
 * @ClassName: HybridActionCacheState
 * *
 * @Description: 获取缓存状态
 */
class HybridActionCacheState(baseView: IBaseView) : HybridAction(baseView) {

    override fun onAction(param: ActionParam?) {
        ArchitectureUtils.Logger2.d("HybridActionCacheState","onAction")
        if ("get" == param?.action) {
            getCacheState(param)
        } else {
            handleOtherAction(param)
        }
    }

    private fun getCacheState(param: ActionParam?) {
        try {
            ArchitectureUtils.Logger2.d("HybridActionCacheState","param?.mParams:"+param?.mParams)
            val jsonParam = JSONObject(param?.mParams)
            val data = JSONObject()
            // Without a "type" key it still reports code 1, with the string "[]" as data rather
            // than an array.
            if (!jsonParam.has("type")) {
                data.put("data", "[]")
                sendResult(param, 1,"",data)
                return
            }
            // A missing "pid", a non-integer type or a state that JSONArray cannot parse all throw
            // here. The catch only logs, so the page gets no reply.
            val cacheState = TradeApiFacade.hybridActionGetCacheState(BaseApplication.mContext, jsonParam.getString("pid"),jsonParam.getString("type").toInt())

            data.put("data", JSONArray(cacheState))

            sendResult(param, 1,"",data)
        } catch (exception: Exception) {
            ArchitectureUtils.Logger2.e("HybridActionSystemDownPath", exception.message, exception)
        }
    }

}
