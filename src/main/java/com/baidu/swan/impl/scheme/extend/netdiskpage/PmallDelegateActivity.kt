/*
 * Runs on the delegate side of DelegateLauncher and reads "extra_type" and "extra_scheme" from
 * arguments. For type "pmall" it obtains a launch Intent from ExtendAbilityProvider and starts it.
 * It records status 0 or 1001 in resultBundle, which PmallDelegateListener reads back.
 */
package com.baidu.swan.impl.scheme.extend.netdiskpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityDelegation
import com.baidu.swan.extener.external.ExtendAbilityProvider

class PmallDelegateActivity : ActivityDelegation() {
    override fun onExecute(): Boolean {

        val scheme = arguments.getString("extra_scheme")
        when (arguments.getString("extra_type")) {
            "pmall" -> {
                val result = launchPmall(scheme)
                putStatus(result)
            }
            else -> putStatus(false)
        }
        // The return value does not reflect success; the outcome travels only through the "status"
        // entry.
        return true
    }


    /**
     * true maps to 0 and false to 1001; an unknown extra_type also ends as 1001.
     */
    private fun putStatus(result: Boolean) {
        resultBundle.putInt("status",
                if (result) {
                    0
                } else {
                    1001
                }
        )
    }

    /**
     * Yields false for a null scheme, for a null launch Intent, or when any step throws.
     */
    private fun launchPmall(scheme: String?): Boolean {
        return if (scheme == null) {
            false
        } else {
            runCatching {
                val intent: Intent? = ExtendAbilityProvider.getAbility().getPMallLaunchIntent(activity, scheme)
                if (intent != null) {
                    startIntent(activity, intent)
                } else {
                    false
                }
            }.getOrDefault(false)
        }
    }

    /**
     * Reports true once startActivity returns; a failure surfaces as an exception caught by
     * launchPmall's runCatching.
     */
    private fun startIntent(context: Context, intent: Intent): Boolean {
        context.startActivity(intent)
        return true
    }
}
