package com.baidu.netdisk.platform.business.callback

import android.support.annotation.UiThread

/**
 * Callback interface for incentive interactions.
 *
 * **中文说明 / Chinese Description:**
 * 激励交互回调接口。
 */
interface IncentiveCallback {
    /**
     * Called when a step finishes.
     * @param currentStepIndex Index of the finished step
     * @param totalSteps Total number of steps
     *
     * **中文说明 / Chinese Description:**
     * 单步任务完成时触发。
     * @param currentStepIndex 当前任务序号
     * @param totalSteps 任务总数
     */
    @UiThread
    fun onStepDone(currentStepIndex: Int, totalSteps: Int)

    /**
     * Called when the incentive succeeds.
     * @param showType Display type; may be null
     * @param desc Description text; may be null
     * @param iconUrl Icon URL; may be null
     * @param hasMore Whether more is available
     *
     * **中文说明 / Chinese Description:**
     * 激励成功时触发。
     * @param showType 展示方式，可为 null
     * @param desc 描述文案，可为 null
     * @param iconUrl 图标 URL，可为 null
     * @param hasMore 是否还有更多
     */
    @UiThread
    fun onSuccess(showType: Int?, desc: String?, iconUrl: String?, hasMore: Boolean)

    /**
     * Called before a step is executed.
     *
     * **中文说明 / Chinese Description:**
     * 任务执行前触发。
     */
    fun beforeDoStep()

    /**
     * Called when the user declines the interaction.
     *
     * **中文说明 / Chinese Description:**
     * 放弃执行激励交互时触发。
     */
    @UiThread
    fun onNo()
}
