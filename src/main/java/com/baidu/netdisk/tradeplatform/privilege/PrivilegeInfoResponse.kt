/*
 * Server answer to the VIP privilege query. Only has_privilege equal to 1 counts as having the
 * privilege, so 0 or any other number reads as false.
 */
package com.baidu.netdisk.tradeplatform.privilege

import com.baidu.netdisk.tradeplatform.api.response.Response
import com.google.gson.annotations.SerializedName

/**
 * 用户的 VIP 特权信息：是否享有"畅享会员免费"特权
 */
class PrivilegeInfoResponse(
        errno: Int,
        requestId: Long,
        @SerializedName("has_privilege")
        val hasPrivilege: Int
) : Response(errno, requestId) {

    fun userHasPrivilege(): Boolean = hasPrivilege == 1
}
