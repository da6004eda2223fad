/*
 * Holds app-level settings that Gson reads from JSON. Each property is bound to its key through
 * @SerializedName, so a property can be renamed but its key string must stay as it is. Every field
 * is nullable, so a key missing from the response gives null, not a default.
 */
package com.baidu.netdisk.tradeplatform.api.response

import com.google.gson.annotations.SerializedName

/**
 * The flag fields are Int codes, not Booleans, read as 1 or 2 per their comments; callers must
 * handle null and any other value themselves.
 */
data class AppConfig(
        /**
         * 是否显示会员开通页分享入口,1-显示，2-不显示
         */
        @SerializedName("showShareEntrance") val showShareEntrance: Int?,

        /**
         * 是否显示其它非会员开通页的商品详情页分享入口,1-显示，2-不显示
         */
        @SerializedName("showOtherProductShareEntrance") val showOtherProductShareEntrance: Int?,

        /**
         * 是否显示视频会员开通分享入口，1-显示，2-不显示
         */
        @SerializedName("showVideoShareEntrance") val showVideoShareEntrance: Int?,

        /**
         * 超级会员 是否显示超级会员权益入口
         */
        @SerializedName("showVipPrivilegeEntrance") val showVipPrivilegeEntrance: Int?,

        /**
         * 超级会员 开通超级会员权益页的 urlScheme
         */
        @SerializedName("vipPrivilegeURI") val vipPrivilegeUrl: String?,

        /**
         * 超级会员 会员订单分享挣佣金页的 urlScheme
         */
        @SerializedName("shareCommissionURI") val shareCommissionUrl: String?,

        /**
         * 超级会员 邀请有奖返佣规则页的 urlScheme
         */
        @SerializedName("shareCommissionRuleURI") val shareCommissionRuleUrl: String?,

        /**
         * 超级会员 跳转到vip页时，是否直接购买畅享 1：是；2：否
         */
        @SerializedName("isToVipPageBuyEnjoyFreely") val isToVipPageBuyEnjoyFreely: Int?

)
