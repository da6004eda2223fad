package com.baidu.netdisk.platform.business.incentive.assignment

import com.baidu.netdisk.platform.business.incentive.step.Step

/**
 * The steps of a scene's reward and how many are done. After the last step the index starts
 * again at 0.
 */
class Assignment(private val steps: List<Step>,
                 private val doneSteps: Int,
                 val doneShowType: Int?,
                 val doneTip: String?,
                 val doneIcon: String?) {

    val totalSteps: Int
        get() = steps.size

    val remainSteps: Int
        get() = totalSteps - doneSteps

    fun currentStepIndex(): Int = if (totalSteps == 0) 0 else doneSteps % totalSteps

    fun currentStep(): Step? = if (remainSteps > 0) steps[doneSteps] else null
}
