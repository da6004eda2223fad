/*
 * Maps a reified interface type to a new manager on each call: IDistribution gets a
 * DistributionManager, and any other type throws IllegalArgumentException.
 */
package com.baidu.netdisk.platform.trade.business.distribution.viewmodel

import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution

/**
 * The manager that serves the service interface [T].
 */
internal inline fun <reified T> serviceOf(): T = when (T::class) {
    IDistribution::class -> DistributionManager() as T
    else -> throw IllegalArgumentException("找不到服务" + T::class)
}
