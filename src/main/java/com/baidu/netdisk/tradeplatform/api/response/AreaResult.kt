/*
 * Pairs a nullable Area with a hasMore flag; serializing fails unless that Area is itself
 * Serializable.
 */
package com.baidu.netdisk.tradeplatform.api.response

import com.baidu.netdisk.tradeplatform.area.Area

import java.io.Serializable

data class AreaResult(
        val info: Area?,
        val hasMore: Boolean
) : Serializable
