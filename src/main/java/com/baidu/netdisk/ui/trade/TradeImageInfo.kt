/*
 * Gson model of the preview response: an ownership flag, a type value forwarded to downloads, and
 * per-thumbnail URL, skuid, name, format and byte size.
 */
package com.baidu.netdisk.ui.trade

import com.google.gson.annotations.SerializedName

class TradeImageInfo {
    @SerializedName("is_owner")
    val isOwner = false

    @SerializedName("type")
    val type = 0

    @SerializedName("thumbnail_list")
    val thumbnails = ArrayList<ThumbnailItem>()


    class ThumbnailItem {

        @SerializedName("url")
        val url: String? = null

        @SerializedName("skuid")
        val skuid: String? = null

        @SerializedName("name")
        val name: String? = null

        @SerializedName("format")
        val format: String? = null

        // Nullable, but the presenter unwraps it with !!, so an entry without a size throws when
        // read.
        @SerializedName("size")
        val size: Long? = null
    }
}
