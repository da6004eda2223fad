package com.baidu.netdisk.tradeplatform.feed.model

import com.baidu.netdisk.tradeplatform.feed.model.data.EnjoyCard
import com.baidu.netdisk.tradeplatform.product.model.SpuAttr
import com.baidu.netdisk.tradeplatform.product.model.Thumb
import com.baidu.netdisk.tradeplatform.subhall.BaseSupProductFields
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkPrivilegeInfo
import com.google.gson.annotations.SerializedName

/**
 * Position Product fields, extend [BaseSupProductFields] to get supply product
 * basic fields.
 *
 * @param id          top discovery database unique id.
 * @param pid         product unique id.
 * @param aid         brand unique id.
 * @param intro       P highlight.
 * @param attention   0: Not focus 1: Paid 2: Not paid 3: Concerned
 * @param hasBuy      0: Not purchased 1: Purchased. Only vip card has this field.
 * @param isTrial     1: trial product; 0: non-trial product.
 * @param slogo       slogo.
 * @param imageUri    picture uri.
 * @param successUri  field only for the trial product. successful trial picture uri.
 * @param jumpUri     product tags jump uri.
 * @param strgNo      -999: gift card jump to bind immediately; -998: gift card has been
 *                    bound not redirected; -1: non gift card;
 * @param shopInfo    only for vip card. gift card bind info.
 */
class FeedProduct(
        val id: Int,
        @SerializedName("pid")
        val pid: String,
        @SerializedName("aid")
        val aid: String,
        @SerializedName("intro")
        val intro: String?,
        @SerializedName("attent_status")
        val attention: Int?,
        @SerializedName("has_buy")
        val hasBuy: Int?,
        @SerializedName("is_trial")
        val isTrial: Int?,
        @SerializedName("slogo")
        val slogo: String?,
        /* Home page jump type 0: default link 2: product details 3: topic sub product list */
        @SerializedName("feed_type")
        val feedType: Int,
        @SerializedName("image_uri")
        val imageUri: String?,
        @SerializedName("success_uri")
        val successUri: String?,
        @SerializedName("jump_uri")
        val jumpUri: String?,
        @SerializedName("strg_no")
        val strgNo: Int?,

        @SerializedName("jump_tabid")
        var jumpTabId: Int?,

        /**
         * The field(vip card) gift card bind info.
         */
        @SerializedName("shop_info")
        val shopInfo: EnjoyCard?,

        @SerializedName("days")
        val days: String?,

        /**
         * This field is used by doc transform type product.
         * zip: maybe has ppt picture, txt description file.
         * word: single file word type product, preview style different from zip.
         */
        @SerializedName("extension")
        val extension: Array<String?>?,
        @SerializedName("second_type")
        val secondType: Int?,
        pOrigin: String?,
        sName: String,
        sType: Int,
        sid: String,
        oldPrice: Int?,
        vipPrice: Int?,
        price: Int,
        isFree: Int,
        title: String?,
        desc: String?,
        type: Int,
        cid: Int,
        tid: Int,
        previewType: Int,
        spu: SpuAttr?,
        status: Int,
        pType: Int?,
        thumb: Thumb?,
        thumbs: Array<Thumb>? = null,
        playCount: Long?,
        soldCount: Long?,
        viewCount: Long?,
        cTime: Long?,
        mTime: Long?,
        @SerializedName("privilege")
        val privilege: ViewFrameworkPrivilegeInfo?
) : BaseSupProductFields(sName, sType, sid, oldPrice, vipPrice, price, isFree, title, desc, type, cid, tid, previewType, spu, status, pType, thumb, thumbs, playCount, soldCount, viewCount, cTime, mTime, pOrigin)
