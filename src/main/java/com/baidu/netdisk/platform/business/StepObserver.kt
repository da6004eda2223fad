/*
 * Watches the step-state LiveData for one scene and reacts only to DONE and CANCEL. On DONE it
 * reads the scene's current assignment from SceneManager. A current step index of 0 counts as the
 * last step and posts StepDoneRunnable; any other index is reported through onStepDone. Non-dialog
 * callbacks stop observing after the final DONE or after CANCEL, while a dialog callback stays
 * attached.
 */
package com.baidu.netdisk.platform.business

import android.app.Dialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.resource.Resource
import com.baidu.netdisk.platform.business.callback.DialogStepCallback
import com.baidu.netdisk.platform.business.callback.IncentiveCallback
import com.baidu.netdisk.platform.business.incentive.scene.SceneManager
import com.baidu.netdisk.platform.business.incentive.step.StepState
import com.baidu.netdisk.ui.view.SceneLayout

/**
 * 步骤状态监听
 */
internal class StepObserver(private val sceneId: Int
                    , internal val dialog: Dialog?
                    , internal val layout: SceneLayout?
                    , internal val callback: IncentiveCallback
                    , private val stepData: MutableLiveData<Resource<StepState>>) : Observer<Resource<StepState>> {
    override fun onChanged(resource: Resource<StepState>?) {
        "onchange".d()
        // A null resource, or a resource without data, is ignored.
        resource?.data?.let {
            when (it) {
                StepState.DONE -> {
                    // When the scene, its value or its assignment is missing, DONE is ignored and
                    // the observer stays attached.
                    SceneManager.instance.scene(sceneId)?.value?.assignment()?.let {
                        ("步骤完成," + it.currentStepIndex()).d()
                        // Index 0 is treated as the final step. For example, index 2 with
                        // totalSteps 3 goes to onStepDone(2, 3) instead.
                        if (it.currentStepIndex() == 0) {
                            //最后一步，回调成功
                            IncentiveSDK.handler.post(StepDoneRunnable(it, this))
                            // Only non-dialog callbacks detach here, so a DialogStepCallback keeps
                            // receiving later state changes.
                            if (callback !is DialogStepCallback) {
                                stepData.removeObserver(this)
                            }
                            return
                        }
                        callback.onStepDone(it.currentStepIndex(), it.totalSteps)
                    }

                }
                StepState.CANCEL -> {
                    "步骤取消".d()
                    // CANCEL sends no callback; it only detaches non-dialog observers.
                    if (callback !is DialogStepCallback) {
                        stepData.removeObserver(this)
                    }
                }
                else -> {
                }
            }
        }
    }
}
