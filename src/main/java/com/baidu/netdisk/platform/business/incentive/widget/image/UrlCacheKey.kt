/*
 * Wraps a Glide URL so that its cache key leaves out the dp-logid query parameter, letting URLs
 * that differ only in that parameter share cached images. A null URL gets a random UUID key
 * instead, so it never matches an earlier entry.
 */
package com.baidu.netdisk.platform.business.incentive.widget.image

import com.bumptech.glide.load.model.GlideUrl
import java.util.UUID

class UrlCacheKey(private val url: String?) : GlideUrl(url) {
    override fun getCacheKey(): String {
        return url?.replace(extractDpLogId(), "") ?: UUID.randomUUID().toString()
    }

    /**
     * 截取图片url中的dp-logid参数，用于从cacheKey中移除
     */
    private fun extractDpLogId(): String {
        var dp = ""
        url?.let { link ->
            val start = if (link.indexOf("?dp-logid=") >= 0) {
                link.indexOf("?dp-logid=")
            } else {
                link.indexOf("&dp-logid=")
            }

            if (start == -1) {
                return@let
            }

            // For "a?x=1&dp-logid=7&y=2" this returns "dp-logid=7&", leaving "a?x=1&y=2"; when
            // dp-logid is the last parameter, its leading separator is removed with it.
            val end = link.indexOf("&", start + 1)
            if (end != -1) {
                dp = link.substring(start + 1, end + 1)
            } else {
                dp = link.substring(start)
            }
        }
        return dp
    }
}
