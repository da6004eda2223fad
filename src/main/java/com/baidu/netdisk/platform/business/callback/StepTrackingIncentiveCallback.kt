package com.baidu.netdisk.platform.business.callback

/**
 * Incentive callback with step tracking functionality.
 *
 * **中文说明 / Chinese Description:**
 * 支持步骤跟踪的激励回调，继承自 [BaseIncentiveCallback]。
 * 子类需实现 onStepDone 与 onSuccess。
 */
abstract class StepTrackingIncentiveCallback : BaseIncentiveCallback() {
    /**
     * onStepDone and onSuccess stay abstract; only these two default to no-ops.
     */
    override fun beforeDoStep() {}

    override fun onNo() {}
}
