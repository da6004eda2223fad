/*
 * Gson model of one store on a store list page; ListStoreJob writes it to StoreListContract and
 * StoreListActivity rebuilds it from those rows.
 */
package com.baidu.netdisk.tradeplatform.store.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 店铺列表里的一个店铺
 */
class StoreList(
        @SerializedName("sid")
        val sid: String,
        @SerializedName("aid")
        val aid: String?,
        @SerializedName("sname")
        val sname: String?,
        @SerializedName("stype")
        val stype: Int,
        @SerializedName("slogan")
        val slogan: String?,
        @SerializedName("thumb_url")
        val thumbUrl: String?,
        @SerializedName("attention")
        val attention: Int?
) : Serializable {

    /**
     * Null and every value except 1 read as not followed.
     */
    companion object {
        /** 关注状态 1 为已关注 */
        fun isAttention(attention: Int?): Boolean = attention == 1
    }
}
