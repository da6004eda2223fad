/*
 * Models the server's answer on whether the user has agreed to a protocol. Gson fills it from the
 * "status" and "info" keys, and @Parcelize lets it travel in intents and bundles. status is AGREE
 * (1) or DISAGREE (0), and info may be null.
 */
package com.baidu.netdisk.tradeplatform.api.response

import android.os.Parcelable
import android.support.annotation.IntDef

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class ProtoCheck(
        /**
         * [AGREE]已经同意了协议，[DISAGREE]没有同意协议
         */
        @SerializedName("status") val status: Int,
        @SerializedName("info") val info: Info?
) : Parcelable {

    @IntDef(AGREE, DISAGREE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status

    @Parcelize
    data class Info(
            @SerializedName("protover") val version: Int,
            @SerializedName("type") val type: Int,
            @SerializedName("desc") val desc: String
    ) : Parcelable {

        override fun toString(): String {
            return "Info(version=$version, type=$type, desc='$desc')"
        }
    }

    override fun toString(): String {
        // Appends Object's default class name and hash code after the field values.
        return "ProtoCheck(status=$status, info=$info)${super.toString()}"
    }

    companion object {
        const val AGREE = 1
        const val DISAGREE = 0
    }
}
