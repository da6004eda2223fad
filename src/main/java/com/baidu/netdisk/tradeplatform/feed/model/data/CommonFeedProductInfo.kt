/*
 * Holds one feed product's display and purchase data and decides whether it may be played. Every
 * property is fixed at construction except obtained, which starts false and can be changed later.
 * isPlayable joins three checks (bought, free-enjoy eligibility, trial), and each treats a missing
 * value as no.
 */
package com.baidu.netdisk.tradeplatform.feed.model.data

import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.product.model.Author
import com.baidu.netdisk.tradeplatform.viewframework.ViewFrameworkPrivilegeInfo

class CommonFeedProductInfo(val thumbUrl: String,
                            val thumbWidth: Int,
                            val thumbHeight: Int,
                            val title: String,
                            val desc: String?,
                            val isFree: Int,
                            val price: Int?,
                            val pType: Int,
                            val pid: String,
                            val albumFinished: Int?,
                            val playCount: Long?,
                            val sid: String,
                            val type: Int,
                            val oldPrice: Int?,
                            val vipPrice: Int?,
                            val totalSkuCnt: Int?,
                            val lastSkuSeqnum: Int?,
                            val duration: Long?,
                            val sname: String?,
                            val pOrigin: String?,
                            val privilege: ViewFrameworkPrivilegeInfo?,
                            val intro: String?,
                            val attent_status: Int?,
                            val viewCount: Long?,
                            val slogo: String?,
                            val author: Array<Author>?,
                            val hasBuy: Int?,              // 已购买 1
                            val isTrial: Int?,
                            val extension: Array<String>?,
                            val sID: String?,
                            val aid: String?,
                            val feedType: Int?,
                            val imageUri: String?,
                            val successUri: String?,
                            val days: String?,
                            val jumpUri: String?,
                            val strgNo: Int?,
                            val shopInfo: EnjoyCard?,
                            val secondType: Int,
                            val jumpTabid: Int?,
                            var obtained: Boolean = false
){
    // Only an exact 1 counts as bought; null, 0 or 2 all give false.
    fun isHasBuy(): Boolean {
        return hasBuy != null && hasBuy == 1
    }

    // True only for a free-enjoy account whose privilege info type is 1; a null privilege makes
    // the safe call yield null, which is not 1, so the result is false.
    fun isEnjoyFreelyable(): Boolean {
        return Account.isEnjoyFreelyUser() && privilege?.privilegeInfoType == 1
    }

    // Same rule as isHasBuy applied to isTrial: null or any value but 1 means not on trial.
    fun isOnTrial(): Boolean {
        return isTrial != null && isTrial == 1
    }

    /**
     * 商品是否可播放
     */
    fun isPlayable(): Boolean {
        // Checks run left to right and stop at the first true, so with hasBuy = 1 the account is
        // never queried; with hasBuy = null and isTrial = 1 the result is still true.
        return isHasBuy() || isEnjoyFreelyable() || isOnTrial()
    }
}
