/*
 * Describes one recommended item parsed from JSON. @Parcelize makes it Parcelable, so it can be
 * put into Intents or Bundles.
 */
package com.baidu.netdisk.tradeplatform.api.response

import android.os.Parcelable
import android.view.View

import com.baidu.netdisk.tradeplatform.store.ui.view.StoreProductListActivity
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MakeRecommend(
        @SerializedName("aid") val aid: String,
        @SerializedName("sid") val sid: String,
        @SerializedName("title") val title: String,
        @SerializedName("desc") val desc: String,
        @SerializedName("logo") val logo: String,
        @SerializedName("shopid") val shopId: String,
        @SerializedName("shop_url") val shopUrl: String,
        @SerializedName("porigin") val pOrigin: String
) : Parcelable {
    /**
     * Its signature fits a View click handler. It takes the context from the view and opens the
     * store product list for sid, passing the fixed tag "make_recommend" and pOrigin.
     */
    fun gotoDetail(view: View) {
        val context = view.context
        StoreProductListActivity.startActivity(context, sid, "make_recommend", pOrigin)
    }
}
