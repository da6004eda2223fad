/*
 * Starts a product download requested by the hybrid page and relays the outcome back to the page.
 * onAction stores the ActionParam, and download checks six keys, then passes them with this
 * listener to TradeApiFacade.hybridActionDownload. onStatusChanged maps numeric status codes to
 * failure messages or a success result. Requested skuids are kept in a set, so only downloads
 * started here report success. Every reply uses the most recently stored actionParam.
 */
package com.baidu.netdisk.ui.webview.hybrid.action

import android.app.Activity
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.trade.external.api.StatusListener
import com.baidu.netdisk.trade.external.api.TradeApiFacade
import com.baidu.netdisk.ui.view.IBaseView
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam
import org.json.JSONObject

/**
 * @package com.baidu.netdisk.ui.webview.hybrid.action
 * *
 * @ClassName: HybridActionDownloadAbility
 * *
 * @Description: 处理hybrid下载对接
 */

class HybridActionDownloadAbility(private val mActivity: Activity?, baseView: IBaseView) : HybridAction(baseView), StatusListener {

    //记录请求的skuid
    private val skuidList: MutableSet<String> = HashSet()

    override fun onAction(param: ActionParam?) {
        ArchitectureUtils.Logger2.d("HybridActionDownloadAbility", "param.mParams: " + param?.mParams)
        // Stored before dispatch because reportFailure and the success path in onStatusChanged
        // both reply through actionParam. A later call therefore redirects the replies for earlier
        // downloads too.
        actionParam = param
        if ("download" == param?.action) {
            download()
        } else {
            handleOtherAction(param)
        }
    }

    private fun download() {
        try {
            val jsonParam = JSONObject(actionParam.mParams)
            // All six keys must be present, and a missing one fails at once with "hiatus params
            // failed". A key of the wrong type makes its getter throw, and the catch only logs
            // without replying.
            if (!jsonParam.has("type") || !jsonParam.has("size") || !jsonParam.has("pid")
                    || !jsonParam.has("skuid") || !jsonParam.has("name") || !jsonParam.has("format")) {
                reportFailure("hiatus params failed")
                return
            }
            ArchitectureUtils.Logger2.d("HybridActionDownloadAbility", " type:" + jsonParam.getInt("type")
                    + " size:" + jsonParam.getLong("size") + " pid: " + jsonParam.getString("pid")
                    + " skuid: " + jsonParam.getString("skuid")
                    + "name: " + jsonParam.getString("name") + "format: " + jsonParam.getString("format"))

            // The skuid is recorded before the activity check, so it stays in the set even when
            // the download never starts.
            skuidList.add(jsonParam.getString("skuid"))
            ArchitectureUtils.Logger2.d("HybridActionDownloadAbility", "add: " + jsonParam + ".getString(\"skuid\")")
            if (mActivity == null) {
                reportFailure("activity error")
                return
            }
            TradeApiFacade.hybridActionDownload(mActivity, jsonParam.getInt("type"), jsonParam.getLong("size"), jsonParam.getString("pid")
                    , jsonParam.getString("skuid"), jsonParam.getString("name"), jsonParam.getString("format"), this)
        } catch (exception: Exception) {
            ArchitectureUtils.Logger2.e("HybridActionDownloadAbility", exception.message, exception)
        }
    }

    override fun onStatusChanged(status: String, skuId: String) {
        ArchitectureUtils.Logger2.d("HybridActionDownloadAbility", "status: $status,skuid:$skuId")
        try {
            // Codes 4, -1, -2, 5, -3 and 6 report a failure with RESULT_CANCELED whatever the
            // skuId is, and code 2 means finished. Any other code is ignored. A status that is not
            // numeric throws, and the empty catch swallows it.
            when (status.toInt()) {
                4 -> {
                    reportFailure("network error")
                }
                -1, -2 -> {
                    reportFailure("params error")

                }
                5 -> {
                    reportFailure("insufficient memory")
                }

                -3 -> {
                    reportFailure("type error")
                }
                6 -> {
                    reportFailure("download failed")
                }
                2 -> {
                    ArchitectureUtils.Logger2.d("HybridActionDownloadAbility", "CACHE_STATE_FINISHED: $skuId")
                    // Success is sent once per recorded skuid, because removing it means a
                    // repeated finished status for that skuid sends nothing. A finished status for
                    // a download not started here also sends nothing.
                    if (skuidList.contains(skuId)) {
                        ArchitectureUtils.Logger2.d("HybridActionDownloadAbility", " can report CACHE_STATE_FINISHED: $skuId")
                        skuidList.remove(skuId)
                        val data = JSONObject()
                        data.put("result", "successful")
                        sendResult(actionParam, 1,"",data)
                    }
                }
            }
        } catch (exception: Exception) {

        }
    }

    /**
     * 上报错误
     */
    private fun reportFailure(message: String) {
        sendResult(actionParam, Activity.RESULT_CANCELED,message,JSONObject())
    }

}
