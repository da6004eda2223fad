/*
 * States a running incentive step can be in: in progress, finished or cancelled.
 */
package com.baidu.netdisk.platform.business.incentive.step

/**
 * 步骤状态
 */
enum class StepState {
    DOING,
    DONE,
    CANCEL
}
