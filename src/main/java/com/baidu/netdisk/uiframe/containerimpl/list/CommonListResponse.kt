/*
 * Gson fills these fields from the list JSON (the "list" cards, "hasmore" and "errno_captcha") on
 * top of the base response fields, and Serializable lets the whole response be passed as one
 * object.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse
import com.baidu.netdisk.uiframe.card.CommonCardInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class CommonListResponse : BaseNetResponse(), Serializable {

    companion object {
        const val NEED_VERIFY_CODE = -19
    }

    @SerializedName("list")
    var mCardList: ArrayList<CommonCardInfo>? = null

    @SerializedName("hasmore")
    var mHasMore: Boolean = false

    @SerializedName("errno_captcha")
    var mErrNoCaptcha: Int = 0

}
