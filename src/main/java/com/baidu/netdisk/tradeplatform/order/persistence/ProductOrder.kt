/*
 * Describes one product order that Gson maps from snake_case JSON keys and that Parcelize writes
 * into a Parcel. Most fields are nullable. The id and imageSpecNames fields carry no
 * SerializedName, so Gson matches them by property name. Payment success is worked out by
 * comparing displayStatus with the status codes in the companion object.
 */
package com.baidu.netdisk.tradeplatform.order.persistence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import kotlinx.android.parcel.Parcelize

@Parcelize
open class ProductOrder(
    val id: Int,
    @SerializedName("oid")
    val oid: String,

    @SerializedName("pid")
    val pid: String,
    @SerializedName("sku_id")
    val skuId: String,
    @SerializedName("total_real_price")
    val totalRealPrice: Int?,

    @SerializedName("sname")
    val sname: String?,
    @SerializedName("sid")
    val sID: String?,
    @SerializedName("stype")
    val type: Int?,
    @SerializedName("pname")
    val pname: String?,
    @SerializedName("pcategory")
    val category: Int?,
    @SerializedName("prod_type")
    val prodType: Int,
    @SerializedName("pthumbnail")
    val thumbnail: String?,

    @SerializedName("create_time")
    val ctime: Long?,
    @SerializedName("modify_time")
    val mtime: Long?,

    @SerializedName("display_status")
    val displayStatus: Int?,
    @SerializedName("expire_time")
    val expireTime: Long?,

    @SerializedName("pext_infos")
    val info: Info?,
    val imageSpecNames: String?,
    @SerializedName("is_timeout")
    val isTimeout: Boolean?,
    @SerializedName("porigin")
    val pOrigin: String?,
    @SerializedName("pay_type")
    val payType: Int?
) : Parcelable {
    /**
     * True only when displayStatus equals FINISH (1004), so a null, TOPAY (1001) or CLOSE (1011)
     * status gives false.
     */
    val isPaySuccess: Boolean
        get() = displayStatus != null && displayStatus == FINISH

    /**
     * Leaves out sID, prodType, imageSpecNames, pOrigin and payType.
     */
    override fun toString(): String {
        return "ProductOrder(id=$id, oid='$oid', pid='$pid', skuId='$skuId', " +
            "totalRealPrice=$totalRealPrice, sname='$sname', " +
            "type=$type, pname='$pname', category=$category, " +
            "thumbnail='$thumbnail', ctime=$ctime, mtime=$mtime, " +
            "displayStatus=$displayStatus, expireTime=$expireTime, info=$info," +
            "isTimeout=$isTimeout)"
    }

    /**
     * Marker kept at runtime for values taken from the companion status codes; it has no members
     * and adds no compile-time check.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status

    /**
     * These are the codes that displayStatus is compared with; ALL (0) differs from the three
     * order status codes.
     */
    companion object {
        const val ALL = 0
        const val TOPAY = 1001
        const val FINISH = 1004
        const val CLOSE = 1011
    }
}
