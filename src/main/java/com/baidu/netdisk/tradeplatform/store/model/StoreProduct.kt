/*
 * A store product that moves between the server's JSON and the local StoreListProductContract
 * table. Gson fills it from a product list, and toContentValues turns it into a row for bulk
 * insert. The Cursor constructor reads such a row back, so both must cover the same columns. The
 * same objects also come inside search results, where ProductValues maps them to search rows
 * instead.
 */
package com.baidu.netdisk.tradeplatform.store.model

import android.content.ContentValues
import android.database.Cursor
import com.baidu.netdisk.kotlin.database.extension.ContentValues
import com.baidu.netdisk.tradeplatform.library.persistence.getInt
import com.baidu.netdisk.tradeplatform.library.persistence.getLong
import com.baidu.netdisk.tradeplatform.library.persistence.getString
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 店铺里的一个商品：Gson 从 listbyseller 的 list 读出，或由 [StoreListProductContract] 的一行还原
 */
class StoreProduct(
        @SerializedName("pid")
        val pid: String,
        @SerializedName("sid")
        val sid: String,
        @SerializedName("sname")
        val sname: String?,
        @SerializedName("type")
        val type: Int,
        @SerializedName("ptype")
        val pType: Int?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("thumburl")
        val thumbUrl: String?,
        @SerializedName("is_free")
        val isFree: Int,
        @SerializedName("price")
        val price: Int,
        @SerializedName("old_price")
        val oldPrice: Int?,
        @SerializedName("vip_price")
        val vipPrice: Int?,
        @SerializedName("cid")
        val cid: Int,
        @SerializedName("play_count")
        val playCount: Long?,
        @SerializedName("sold_count")
        val soldCount: Long?,
        @SerializedName("porigin")
        var pOrigin: String?
) : Serializable {

    /**
     * Reads the columns in the primary constructor's parameter order; a column added to
     * toContentValues needs a matching read here at the same position.
     */
    constructor(cursor: Cursor) : this(
            cursor.getString(StoreListProductContract.PID),
            cursor.getString(StoreListProductContract.SID),
            cursor.getString(StoreListProductContract.SNAME),
            cursor.getInt(StoreListProductContract.TYPE),
            cursor.getInt(StoreListProductContract.PTYPE),
            cursor.getString(StoreListProductContract.TITLE),
            cursor.getString(StoreListProductContract.DESC),
            cursor.getString(StoreListProductContract.THUMBURL),
            cursor.getInt(StoreListProductContract.IS_FREE),
            cursor.getInt(StoreListProductContract.PRICE),
            cursor.getInt(StoreListProductContract.OLD_PRICE),
            cursor.getInt(StoreListProductContract.VIP_PRICE),
            cursor.getInt(StoreListProductContract.CID),
            cursor.getLong(StoreListProductContract.PLAY_COUNT),
            cursor.getLong(StoreListProductContract.SOLD_COUNT),
            cursor.getString(StoreListProductContract.P_ORIGIN))

    /** The row of this product in [StoreListProductContract]. */
    fun toContentValues(): ContentValues = ContentValues {
        StoreListProductContract.PID - pid
        StoreListProductContract.SID - sid
        // A null sname is written as empty text, so the stored row holds text rather than null for
        // the name.
        StoreListProductContract.SNAME - (sname ?: "")
        StoreListProductContract.TYPE - type
        StoreListProductContract.PTYPE - pType
        // Title, description and thumbnail are put without a default, unlike sname.
        StoreListProductContract.TITLE - title
        StoreListProductContract.DESC - desc
        StoreListProductContract.THUMBURL - thumbUrl
        StoreListProductContract.IS_FREE - isFree
        StoreListProductContract.PRICE - price
        // Old and VIP prices and the two counts are nullable and are put as they are; price,
        // is_free and cid are always ints.
        StoreListProductContract.OLD_PRICE - oldPrice
        StoreListProductContract.VIP_PRICE - vipPrice
        StoreListProductContract.CID - cid
        StoreListProductContract.PLAY_COUNT - playCount
        StoreListProductContract.SOLD_COUNT - soldCount
        // pOrigin is a var, so a caller may change it after parsing; the value at the time of this
        // call is the one stored.
        StoreListProductContract.P_ORIGIN - pOrigin
    }
}
