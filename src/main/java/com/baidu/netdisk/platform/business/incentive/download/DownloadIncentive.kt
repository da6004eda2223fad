package com.baidu.netdisk.platform.business.incentive.download

import com.baidu.netdisk.platform.business.incentive.IncentiveService

/**
 * 下载激励: reward scenes offered around downloads (such as a speed-up trial).
 */
interface DownloadIncentive : IncentiveService
