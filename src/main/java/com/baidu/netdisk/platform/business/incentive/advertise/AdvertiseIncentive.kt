package com.baidu.netdisk.platform.business.incentive.advertise

import com.baidu.netdisk.platform.business.incentive.IncentiveService

/**
 * 广告激励: reward scenes earned by watching an ad.
 */
interface AdvertiseIncentive : IncentiveService
