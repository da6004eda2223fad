package com.baidu.netdisk.platform.business.incentive

import android.content.Context
import android.os.ResultReceiver

/**
 * Incentive Request Handler - Interface for handling incentive requests.
 *
 * **中文说明 / Chinese Description:**
 * 激励请求处理器接口。
 */
interface IncentiveRequestHandler {
    /**
     * Handle incentive request with a rule code.
     *
     * **中文说明 / Chinese Description:**
     * 处理激励请求（带规则码）。
     *
     * @param context Android context
     * @param receiver Optional ResultReceiver for the result
     * @param ruleCode Incentive rule code
     */
    fun executeWithCode(context: Context, receiver: ResultReceiver?, ruleCode: Int)

    /**
     * Handle incentive request without rule code.
     *
     * **中文说明 / Chinese Description:**
     * 处理激励请求（无规则码）。
     *
     * @param context Android context
     * @param receiver Optional ResultReceiver for the result
     *
     * @see executeWithCode for incentive with specific rule code
     */
    fun execute(context: Context, receiver: ResultReceiver?)
}
