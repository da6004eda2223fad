/*
 * Sends the two GET calls of the PC QR unlock flow for a given uuid: one reads the lock state, the
 * other sets a new status. Each method adds uuid and the client type to a RequestParams, builds a
 * GET request on the API host with the inherited buildGetRequest, and hands it to a new
 * NetworkTask along with a matching parser; the parsed response is returned. bduss and uid only go
 * to the base class, and no state is kept between calls, so the methods can be called in any
 * order.
 */
package com.baidu.netdisk.qrunlock.server.request

import com.baidu.netdisk.base.network.BaseNetworkRequest
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.base.network.NetworkTask
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams
import com.baidu.netdisk.kernel.architecture.net.RequestParams
import com.baidu.netdisk.qrunlock.server.parser.ReportUnLockParser
import com.baidu.netdisk.qrunlock.server.parser.QueryLockStatusParser
import com.baidu.netdisk.qrunlock.server.response.QuaryLockStatusResponse
import com.baidu.netdisk.qrunlock.server.response.ReportUnLockResponse

/**
 * @description PC扫码解锁Netwrok Request
 */
class QrUnlockRequest(private val bduss: String, private val uid: String) : BaseNetworkRequest(bduss, uid) {

    /**
     * Reads the lock state; any exception from building, sending or parsing goes to the caller.
     */
    @Throws(Exception::class)
    fun queryLockStatus(uuid: String): QuaryLockStatusResponse {

        val requestUrl = NetworkConfig.getApiHostDomain() + "/api/pcygj/lockstatus"

        Logger2.d("qr_unlock_tag", "quaryLockStatus uuid: $uuid")
        val requestParams = RequestParams()
        requestParams.add("uuid", uuid)
        requestParams.add("clienttype", RequestCommonParams.getClientType())

        val request = buildGetRequest(requestUrl, requestParams)

        val parser = QueryLockStatusParser()

        return NetworkTask<QuaryLockStatusResponse>().send(request, parser)
    }

    /**
     * Sends the status string as given; it is not checked here before the request is built.
     */
    @Throws(Exception::class)
    fun changeLockStatus(uuid: String, status: String): ReportUnLockResponse {
        val requestUrl = NetworkConfig.getApiHostDomain() + "/api/pcygj/changelock"

        val requestParams = RequestParams()
        requestParams.add("uuid", uuid)
        requestParams.add("clienttype", RequestCommonParams.getClientType())
        requestParams.add("status", status)

        val request = buildGetRequest(requestUrl, requestParams)

        val parser = ReportUnLockParser()

        return NetworkTask<ReportUnLockResponse>().send(request, parser)
    }
}
