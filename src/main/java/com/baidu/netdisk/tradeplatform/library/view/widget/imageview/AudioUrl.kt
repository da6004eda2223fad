package com.baidu.netdisk.tradeplatform.library.view.widget.imageview

import com.bumptech.glide.load.model.GlideUrl

/**
 * An image url whose cache key leaves out the query: the same picture signed anew (other query
 * values) is found in the cache.
 */
internal class AudioUrl(url: String?) : GlideUrl(url) {

    override fun getCacheKey(): String? = toStringUrl()?.substringBefore('?')
}
