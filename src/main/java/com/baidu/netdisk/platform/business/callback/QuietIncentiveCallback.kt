package com.baidu.netdisk.platform.business.callback

/**
 * Incentive callback without any dialog configuration.
 *
 * **中文说明 / Chinese Description:**
 * 无弹窗配置的激励回调，继承自 [BaseIncentiveCallback]。
 * 除 onSuccess 外的方法均为空实现。
 */
abstract class QuietIncentiveCallback : BaseIncentiveCallback() {
    /**
     * Every callback except onSuccess is a no-op, so subclasses implement only onSuccess.
     */
    override fun beforeDoStep() {}

    override fun onNo() {}

    override fun onStepDone(currentStepIndex: Int, totalSteps: Int) {}
}
