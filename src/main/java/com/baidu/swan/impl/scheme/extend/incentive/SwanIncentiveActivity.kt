/*
 * Turns an incentive request into an activity result. It reads the id and action from the intent,
 * calls IncentiveManager once, and each callback that ends the request goes through finishWith.
 * The result preset at creation stays in place when the activity closes before any callback does.
 */
package com.baidu.swan.impl.scheme.extend.incentive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.platform.business.callback.IncentiveCallback
import com.baidu.netdisk.platform.business.callback.IncentivePropertyCallback
import com.baidu.netdisk.ui.manager.IncentiveManager

/**
 * Runs a traffic incentive for a mini program: "action_type" 0 reads how much of the incentive
 * ("incentiveId") is left (result extra "incentiveReminds"), 1 runs it (result code 0 when granted,
 * 1001 when not, 10000 when the user left).
 */
class SwanIncentiveActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any work, so closing by back or any other way without a callback reports the
        // user-left code.
        setResult(RESULT_USER_LEFT)
        val incentiveId = intent.getIntExtra("incentiveId", 0)
        // A missing extra also reads as 0, so a call without an id fails at once without touching
        // the manager.
        if (incentiveId == 0) {
            finishWith(RESULT_FAILED, null)
            return
        }
        IncentiveManager.init(this)
        // An absent action_type also means a read of what is left, and any value other than 0 runs
        // the incentive.
        if (intent.getIntExtra("action_type", 0) == 0) {
            IncentiveManager.getRemains(this, incentiveId, object : IncentivePropertyCallback {
                override fun onPropertyUpdated(expMin: Int, expMax: Int?, totalUnlockMinutes: Int?) {
                    finishWith(Activity.RESULT_OK, Intent().putExtra("incentiveReminds", expMin))
                }
            })
        } else {
            IncentiveManager.check(this, incentiveId, object : IncentiveCallback {
                // Progress and the pre-step hook leave the result as it is.
                override fun onStepDone(currentStepIndex: Int, totalSteps: Int) {
                }

                override fun onSuccess(showType: Int?, desc: String?, iconUrl: String?, hasMore: Boolean) {
                    finishWith(RESULT_GRANTED, null)
                }

                override fun beforeDoStep() {
                }

                override fun onNo() {
                    finishWith(RESULT_FAILED, null)
                }
            })
        }
    }

    private fun finishWith(resultCode: Int, data: Intent?) {
        // Once finishing, later callbacks cannot replace the result that was already set.
        if (isFinishing) {
            return
        }
        setResult(resultCode, data)
        finish()
    }

    companion object {
        private const val RESULT_GRANTED = 0
        private const val RESULT_FAILED = 1001
        private const val RESULT_USER_LEFT = 10000
    }
}
