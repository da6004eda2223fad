/*
 * Reports a scene's progress once. It skips emissions where the scene is updating, then removes
 * the activity's observers from data and passes the remaining steps, current step index and total
 * steps to the callback.
 */
package com.baidu.netdisk.platform.business

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.business.callback.IncentivePropertyCallback
import com.baidu.netdisk.platform.business.incentive.scene.Scene

/**
 * 场景属性变动监听
 */
internal class PropertyObserver<T>(private val data: LiveData<Scene>
                                   , private val activity: FragmentActivity
                                   , private val callback: IncentivePropertyCallback) : Observer<Scene> {

    override fun onChanged(scene: Scene?) {
        if (scene != null) {
            if (scene.updating) {
                return
            }
        }
        // removeObservers(activity) clears every observer that this activity owns on the LiveData,
        // not just this one.
        data.removeObservers(activity)
        scene.let {
            val assignment = it?.assignment()
            // A null scene or a missing assignment is reported as -1 remaining steps, with a null
            // index and a null total.
            callback.onPropertyUpdated((assignment?.remainSteps ?: -1).d()
                    , assignment?.currentStepIndex()
                    , assignment?.totalSteps
            )
        }
    }
}
