/*
 * Glide URL whose cache key drops the dp-logid query parameter, so URLs that differ only in that
 * value share one cache entry.
 */
package com.baidu.netdisk.platform.business.incentive.widget.glide

import com.bumptech.glide.load.model.GlideUrl
import java.util.UUID

/**
 * 去除URL中的链路Id构建缓存Key
 * @property url String?
 */
class UrlCacheKey(private val url: String?) : GlideUrl(url) {

    /**
     * A null url gets a fresh random key on each call.
     */
    override fun getCacheKey(): String = url?.replace(extractLogId(), "") ?: UUID.randomUUID().toString()

    /**
     * 提取URL中的链路Id
     * @return String
     */
    private fun extractLogId(): String {
        return url?.let {
            val startIndex = if (url.indexOf("?dp-logid=") >= 0) url.indexOf("?dp-logid=") else url.indexOf("&dp-logid=")
            if (startIndex == -1) {
                return ""
            }
            // With "a?dp-logid=7&x=1" the removed text is "dp-logid=7&", and with
            // "a?x=1&dp-logid=7" it is "&dp-logid=7"; both give "a?x=1".
            val endIndex = url.indexOf("&", startIndex + 1)
            if (endIndex != -1) {
                return url.substring(startIndex + 1, endIndex + 1)
            }
            return url.substring(startIndex + 0)
        } ?: ""
    }

}
