package com.baidu.netdisk.platform.business.incentive.advertise

import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService

/**
 * Ad scenes come from the same server list as all others; no ads are served, so it answers none.
 */
class AdvertiseIncentiveService : DefaultIncentiveService(), AdvertiseIncentive
