/*
 * Gson-mapped API response whose "ad_list" JSON field fills adList, which stays null when the
 * field is absent.
 */
package com.baidu.netdisk.platform.business.incentive.advertise.job.result

import com.baidu.netdisk.platform.api.ApiResponse
import com.baidu.netdisk.platform.business.incentive.advertise.Advertise
import com.google.gson.annotations.SerializedName

class AdListResponse : ApiResponse() {

    @SerializedName("ad_list")
    val adList: Array<Advertise>? = null

}
