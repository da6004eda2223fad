/*
 * Applies the same request checks as GetIncentivePropertyAction, then opens SwanIncentiveActivity
 * with action_type 1. ShowIncentiveResultConsumer answers the "cb" callback with the activity's
 * result code once the activity returns. Validation failures are answered synchronously through
 * scheme.result, and everything after that goes through callbackHandler.
 */
package com.baidu.swan.impl.scheme.extend.incentive

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcherHolder
import com.baidu.searchbox.unitedscheme.CallbackHandler
import com.baidu.searchbox.unitedscheme.SchemeRequest
import com.baidu.searchbox.unitedscheme.util.SchemeUtils
import com.baidu.swan.apps.runtime.SwanApp
import com.baidu.swan.apps.scheme.SchemeDispatcher
import com.baidu.swan.apps.scheme.actions.SwanAppAction

/**
 * 显示激励点击的Scheme Action
 */
class ShowIncentiveAction(dispatcher: SchemeDispatcher) :
    SwanAppAction(dispatcher, INCENTIVE_PATH) {

    /**
     * Validation order is runtime, params, non-empty cb, data object, then non-zero incentiveId.
     * The first failure sets scheme.result, for example 1001 with no runtime and 202 otherwise,
     * and returns false.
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
        // A missing or non-numeric incentiveId reads as 0 and is rejected like an explicit 0.
        val incentiveId = data.optInt("incentiveId")
        if (incentiveId == 0) {
            scheme.result = SchemeUtils.buildJsonResult(202,
                    "illegal params")
            return false
        }
        showIncentiveActivity(callbackHandler, context, resultCallback, incentiveId)
        return true
    }

    private fun showIncentiveActivity(callbackHandler: CallbackHandler,
                                      context: Context?,
                                      resultCallback: String, incentiveId: Int) {
        // The context must implement ActivityResultDispatcherHolder, or this cast throws.
        val dispatcher = (context as ActivityResultDispatcherHolder).resultDispatcher
        // Without a dispatcher the activity cannot be started, so code 1001 is reported to the
        // callback instead.
        if (dispatcher == null) {
            callbackHandler.handleCallback(resultCallback, SchemeUtils.buildResult(null,
                    1001).toString())
            return
        }
        // The consumer is registered before the activity starts, so the result has a receiver when
        // it arrives.
        val consumer = ShowIncentiveResultConsumer(callbackHandler, resultCallback)
        dispatcher.addConsumer(consumer)
        val intent = Intent(context, SwanIncentiveActivity::class.java).apply {
            putExtra("incentiveId", incentiveId)
            putExtra("action_type", 1)
        }
        dispatcher.startActivityForResult(intent)
    }

    companion object {
        const val INCENTIVE_PATH = "/swanAPI/netdisk_showIncentive"
    }
}
