/*
 * Validates an incentive-property request, opens SwanIncentiveActivity with action_type 0 and
 * sends the activity's "incentiveReminds" extra back to the callback named by "cb". Only
 * validation failures are answered at once, through scheme.result with handle returning false.
 * Once handle returns true, the answer arrives later through callbackHandler, either as an
 * immediate error when no dispatcher exists or from the anonymous consumer. The consumer is
 * registered with addConsumer before startActivityForResult, so it is in place when the result
 * comes back.
 */
package com.baidu.swan.impl.scheme.extend.incentive

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultConsumer
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcherHolder
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.searchbox.unitedscheme.util.SchemeUtils
import com.baidu.swan.apps.runtime.SwanApp
import com.baidu.swan.apps.scheme.SchemeDispatcher
import com.baidu.swan.apps.scheme.actions.SwanAppAction
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取激励的属性的Scheme Action
 */
class GetIncentivePropertyAction(dispatcher: SchemeDispatcher): SwanAppAction(dispatcher, INCENTIVE_PATH) {

    /**
     * Checks run in this order: runtime, params object, non-empty cb, data object, non-zero
     * incentiveId. The first failing check sets scheme.result and returns false; for example
     * {"cb":"f","data":{}} passes the first four checks and fails on incentiveId with 202 "illegal
     * params".
     */
    override fun handle(context: Context, scheme: SchemeRequest, callbackHandler: CallbackHandler,
                        runtime: SwanApp?): Boolean {
        if (runtime == null) {
            scheme.result = SchemeUtils.buildJsonResult(1001, "")
            return false
        }
        val params = getParamJson(scheme, "params")
        if (params == null) {
            scheme.result = SchemeUtils.buildJsonResult(202,
                    "illegal params")
            return false
        }
        // optString returns an empty string when "cb" is absent, so the isEmpty check rejects both
        // a missing and an empty callback name.
        val resultCallback = params.optString("cb")
        if (TextUtils.isEmpty(resultCallback)) {
            scheme.result = SchemeUtils.buildJsonResult(202,
                    "illegal resultCallback")
            return false
        }
        Logger2.d("SwanAppAction", "resultCallback = $resultCallback")
        val data = params.optJSONObject("data")
        if (data == null) {
            scheme.result = SchemeUtils.buildJsonResult(202,
                    "illegal params")
            return false
        }
        // optInt yields 0 when the key is missing or not numeric, so 0 doubles as "absent" and an
        // id of 0 can never be queried.
        val incentiveId = data.optInt("incentiveId")
        if (incentiveId == 0) {
            scheme.result = SchemeUtils.buildJsonResult(202,
                    "illegal params")
            return false
        }
        queryIncentiveProperty(context, callbackHandler, resultCallback, incentiveId)
        return true
    }

    private fun queryIncentiveProperty(context: Context?,
                                       callbackHandler: CallbackHandler,
                                       resultCallback: String, incentiveId: Int) {
        // The context handed over from handle must implement ActivityResultDispatcherHolder, or
        // this cast throws.
        val dispatcher = (context as ActivityResultDispatcherHolder).resultDispatcher
        // handle has already committed to returning true, so this error goes through the callback
        // with code 1001 rather than through scheme.result.
        if (dispatcher == null) {
            callbackHandler.handleCallback(resultCallback, SchemeUtils.buildResult(null,
                    1001).toString())
            return
        }
        dispatcher.addConsumer(object : ActivityResultConsumer {
            override fun onActivityResult(dispatcher: ActivityResultDispatcher?, resultCode: Int, data: Intent?): Boolean {
                // When the Intent is null or lacks the extra, the value is -1; resultCode is
                // ignored. An extra of 3 gives {"incentiveReminds":3} with code 0, and a missing
                // extra gives {"incentiveReminds":-1} with code 1001.
                val incentiveReminds = data?.getIntExtra("incentiveReminds", -1) ?: -1
                val result = SchemeUtils.buildResult(toIncentiveJson(incentiveReminds),
                        if (incentiveReminds < 0) 1001 else 0).toString()
                callbackHandler.handleCallback(resultCallback, result)
                return true
            }

        })
        val intent = Intent(context, SwanIncentiveActivity::class.java).apply {
            putExtra("incentiveId", incentiveId)
            // ShowIncentiveAction starts the same activity with action_type 1, so this value is
            // what separates a query from a show request.
            putExtra("action_type", 0)
        }
        dispatcher.startActivityForResult(intent)
    }

    /**
     * Wraps the count as {"incentiveReminds": n}; if put throws, the exception is printed and an
     * empty object is returned.
     */
    private fun toIncentiveJson(incentiveReminds: Int): JSONObject {
        val json = JSONObject()
        try {
            json.put("incentiveReminds", incentiveReminds)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    companion object {
        const val INCENTIVE_PATH = "/swanAPI/netdisk_getIncentiveProperty"
    }
}
