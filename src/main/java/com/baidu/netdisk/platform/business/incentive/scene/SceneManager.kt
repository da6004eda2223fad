package com.baidu.netdisk.platform.business.incentive.scene

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService
import com.baidu.netdisk.platform.business.incentive.IncentiveService
import com.baidu.netdisk.platform.business.incentive.step.StepState
import com.baidu.netdisk.platform.resource.Resource

/**
 * 场景管理: the scenes of one incentive service and the state of their running steps.
 */
class SceneManager(val service: IncentiveService) {

    companion object {
        val instance: SceneManager by lazy { SceneManager(DefaultIncentiveService()) }

        /**
         * Step states are shared by every manager: a step runs once, whatever shows it.
         */
        private val stepStates = HashMap<Int, MutableLiveData<Resource<StepState>>>()

        private val scenes = HashMap<Int, MutableLiveData<Scene>>()

        fun createScene(service: IncentiveService): SceneManager = SceneManager(service)

        fun getStepStates(sceneId: Int): LiveData<Resource<StepState>>? = stepStates[sceneId]
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> forService(): T = service as T

    /**
     * The scene last loaded for the id, null if none was.
     */
    fun scene(sceneId: Int): LiveData<Scene>? = scenes[sceneId]

    /**
     * The step state of the scene's running step, null while no step of it runs.
     */
    fun stepState(sceneId: Int): MutableLiveData<Resource<StepState>>? = stepStates[sceneId]
}
