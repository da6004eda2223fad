/*
 * Incentive callback base with an empty beforeDoStep; subclasses supply the result methods.
 */
package com.baidu.netdisk.platform.business.callback

/**
 * 只关心激励结果（成功、没有激励、步骤完成）的回调：步骤开始前不做事
 */
abstract class ResultCallback : IncentiveCallback {

    override fun beforeDoStep() {
    }
}
