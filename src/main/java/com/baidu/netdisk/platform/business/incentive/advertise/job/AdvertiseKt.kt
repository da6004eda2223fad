package com.baidu.netdisk.platform.business.incentive.advertise.job

import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.business.incentive.advertise.Advertise
import com.baidu.netdisk.platform.business.incentive.advertise.job.result.AdListResponse

/**
 * 只取列表中的第一条广告
 */
internal val advertiseFunction: (AdListResponse) -> Advertise? = { advertises ->
    advertises.adList?.firstOrNull().d()
}
