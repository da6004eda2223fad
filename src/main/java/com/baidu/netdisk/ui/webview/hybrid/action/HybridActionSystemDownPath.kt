/*
 * Returns the system download path for a product type, obtained from TradeApiFacade, to the hybrid
 * page. A "getDownPath" call stores the param and runs getDownPath, and any other action goes to
 * the base handler. Every route through getDownPath ends in a reply. The failure replies carry
 * RESULT_CANCELED, the message "GET SYSTEM DOWNPATH FAILED" and a "path" field.
 */
package com.baidu.netdisk.ui.webview.hybrid.action

import android.app.Activity.RESULT_CANCELED
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.trade.external.api.TradeApiFacade
import com.baidu.netdisk.ui.view.IBaseView
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam
import org.json.JSONObject

/**
 * @package com.baidu.netdisk.ui.webview.hybrid.action
 * *
 * @ClassName: HybridActionSystemDownPath
 * *
 * @Description: 获取当前系统可以下载的路径
 */
class HybridActionSystemDownPath(baseView: IBaseView) : HybridAction(baseView) {

    override fun onAction(param: ActionParam?) {
        ArchitectureUtils.Logger2.d("HybridActionSystemDownPath", "param.mParams: " + param?.mParams)
        if ("getDownPath" == param?.action) {
            actionParam = param
            getDownPath(param)
        } else {
            handleOtherAction(param)
        }
    }

    private fun getDownPath(param: ActionParam?) {
        try {
            val data = JSONObject()

            val jsonParam = JSONObject(param?.mParams)
            // A missing "type" key fails before the facade is called, and the reply carries an
            // empty path.
            if (!jsonParam.has("type")) {
                data.put("path", "")
                sendResult(param, RESULT_CANCELED, "GET SYSTEM DOWNPATH FAILED",data)
                return
            }

            val type = jsonParam.optString("type", "0")

            // A type that is not an integer makes toInt throw. The exception is logged and failure
            // is reported with an empty path.
            val systenDownPath = TradeApiFacade.getProductSystenDownPath(BaseApplication.mContext, type.toInt())

            data.put("path", systenDownPath)
            // A null or empty path counts as failure. The returned value is still put under
            // "path", so the page sees what came back.
            if (!systenDownPath.isNullOrEmpty()) {
                sendResult(param, 1,"",data)
            } else {
                sendResult(param, RESULT_CANCELED, "GET SYSTEM DOWNPATH FAILED",data)
            }

        } catch (exception: Exception) {
            ArchitectureUtils.Logger2.e("HybridActionSystemDownPath", exception.message, exception)
            sendResult(param, RESULT_CANCELED, "GET SYSTEM DOWNPATH FAILED", JSONObject().put("path", ""))
        }
    }
}
