package com.baidu.netdisk.platform.business.callback

/**
 * Sealed base class of the incentive callback variants.
 *
 * **中文说明 / Chinese Description:**
 * 激励回调各变体的密封基类。
 */
sealed class BaseIncentiveCallback : IncentiveCallback
