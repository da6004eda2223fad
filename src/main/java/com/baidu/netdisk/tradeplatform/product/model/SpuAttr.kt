/*
 * Gson-mapped, serializable product attributes carried inside the product details; the only logic
 * joins podcaster names for display.
 */
package com.baidu.netdisk.tradeplatform.product.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品（SPU）的属性：版权、作者、主播、时长、来源、播放参数与专辑信息
 */
class SpuAttr(
    @SerializedName("copyright")
    val copyright: String?,
    @SerializedName("authors")
    val authors: Array<Author>?,
    @SerializedName("podcasters")
    val podcasters: Array<Podcaster>?,
    @SerializedName("duration")
    val duration: Long?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("play_params")
    val playParams: PlayParams?,
    @SerializedName("album_info")
    val albumInfo: AlbumInfo?
) : Serializable {

    /**
     * 主播的名字，以 separator 连接；没有主播时为空串
     */
    fun getPodcastersString(separator: String): String {
        // Podcasters with a null name are skipped: names "A", null, "B" with separator ", " give
        // "A, B". A null or empty array gives "".
        return podcasters?.mapNotNull { it.name }?.joinToString(separator) ?: ""
    }
}
