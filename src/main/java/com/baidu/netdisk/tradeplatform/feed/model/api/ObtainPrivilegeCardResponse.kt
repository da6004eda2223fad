package com.baidu.netdisk.tradeplatform.feed.model.api

import com.baidu.netdisk.tradeplatform.api.response.Response

import java.io.Serializable

// Error codes of the privilege card exchange request.
const val ACTIVITY_NOT_EXIST = 398
/**
 * The response holds only errno and requestId, so these codes are the exchange's whole outcome.
 */
const val BEEN_OBTAIN = 502
const val ILLEGAL_REQUEST = 326
const val NOT_LOGIN = -6
const val OBTAIN_FAIL = 503
const val PARAMETER_ERROr = 2
const val SERVER_INTERNAL_ERROR = 1

/**Privilege card exchange response parameter
 */
class ObtainPrivilegeCardResponse(errno: Int, requestId: Long) : Response(errno, requestId), Serializable
