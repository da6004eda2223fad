/*
 * Waits on a scene LiveData until a settled scene arrives, then detaches and decides how the
 * incentive flow continues. A null scene or a missing assignment ends the flow with callback.onNo
 * on the main-thread handler. Otherwise process picks a route by the callback's type: it shows a
 * dialog, attaches a layout, or performs the current step directly. The dialog and layout routes
 * then hand over to IncentiveSDK.observeStepState, which keeps watching step progress; the direct
 * route hands over only when the step is performed.
 */
package com.baidu.netdisk.platform.business

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.business.callback.DialogStepCallback
import com.baidu.netdisk.platform.business.callback.IncentiveCallback
import com.baidu.netdisk.platform.business.callback.LayoutCallback
import com.baidu.netdisk.platform.business.incentive.assignment.Assignment
import com.baidu.netdisk.platform.business.incentive.scene.Scene
import com.baidu.netdisk.ui.view.SceneDialog
import com.baidu.netdisk.ui.view.SceneLayout

internal class AssignmentObserver(private val data: LiveData<Scene>?
                                  , private val callback: IncentiveCallback
                                  , private val activity: FragmentActivity
                                  , private val sceneId: Int
                                  , private val layout: SceneLayout?) : Observer<Scene> {
    override fun onChanged(scene: Scene?) {
        if (scene == null) {
            "scene null".d()
            data?.removeObserver(this)
            // Callbacks are posted to the main-looper handler rather than called inline, so they
            // run after onChanged has returned.
            IncentiveSDK.handler.post {
                callback.onNo()
            }
            return
        }
        // An updating scene is still being refreshed, so the observer stays attached and waits for
        // the next emission.
        if (scene.updating) {
            return
        }
        val assignment = scene.assignment()
        if (assignment == null) {
            "assignment null".d()
            data?.removeObserver(this)
            IncentiveSDK.handler.post {
                callback.onNo()
            }
            return
        }
        ("onchange" + scene + "," + this).d()
        // The observer detaches before processing, so a later emission cannot start a second
        // dialog or layout for the same check.
        data?.removeObserver(this)
        process(activity, assignment)
    }

    /**
     * 配置处理流程
     */
    private fun process(activity: FragmentActivity, assignment: Assignment) {
        // Zero remaining steps means the assignment is complete, so the caller gets onNo instead
        // of a new step.
        if (assignment.remainSteps == 0) {
            // 全部完成
            IncentiveSDK.handler.post {
                callback.onNo()
            }
            return
        }
        IncentiveSDK.handler.post {
            callback.beforeDoStep()
        }
        // beforeDoStep has already been posted at this point, but a finishing activity gets no UI
        // and no step-state observer.
        if (activity.isFinishing) {
            return
        }
        // DialogStepCallback is tested before LayoutCallback, so a callback that implements both
        // takes the dialog route.
        if (callback is DialogStepCallback) {
            SceneDialog(activity, sceneId, callback).apply {
                show()
                IncentiveSDK.observeStepState(activity, sceneId, callback, this)
            }
        } else if (callback is LayoutCallback) {
            layout?.attach(activity)
            IncentiveSDK.observeStepState(activity, sceneId, callback, null, layout)
        } else {
            // Step state is observed only when a current step exists and perform returns true.
            assignment.currentStep()?.let { step ->
                if (step.perform(activity)) {
                    IncentiveSDK.observeStepState(activity, sceneId, callback)
                }
            }

        }
    }
}
