package com.baidu.netdisk.platform.business.incentive.download

import com.baidu.netdisk.platform.business.incentive.DefaultIncentiveService

/**
 * Download scenes come from the same server list as all others; with none offered it answers none.
 */
class DownloadIncentiveService : DefaultIncentiveService(), DownloadIncentive
